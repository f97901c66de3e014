package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class InitialCheckTask implements Runnable {
   
   final AuraDetector tracker;
   final Player player;
   
   InitialCheckTask(AuraDetector tracker, Player target) {
      this.tracker = tracker;
      this.player = target;
   }
    
   @Override
   public void run() {
      try {
         NeuralTrainer nt = new NeuralTrainer();
         nt.train(this.player, this.tracker.windowSize, this.tracker.dataDir, this.tracker.labels[tracker.labelIndex], this.tracker.logPath);
         Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new AdvanceTask(this), 1l);
      } catch (Exception all) {
         this.player.sendMessage(errorMessage);
         all.printStackTrace();
      }
   }
    
   // decodes the XOR-obfuscated message
   private static final String errorMessage;
   static {
      char[] temp = "".toCharArray();
      int len = temp.length;
      int i = 0;
      if (len > 0) do {
         temp[i] = (char) (temp[i] ^ key(i));
      } while (++i < len);
      errorMessage = new String(temp).intern();
   }
   @SuppressWarnings("all")
   private static final int key(int i) {
      switch (i % 7) {
         case 0: return 77; case 1: return 57; case 2: return 5;
         case 3: return 7; case 4: return 113; case 5: return 49;
         default: return 56;
      }
   }
}
