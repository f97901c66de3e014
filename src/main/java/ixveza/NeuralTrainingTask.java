/*
 * Trains the detector's current label with a fixed window of 10, then queues a ViolationReport on
 * the server thread one tick later. If training or scheduling throws, the player gets errorMessage
 * and the stack trace is printed.
 */
package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class NeuralTrainingTask implements Runnable {
   
   final NeuralAuraDetector detector;
   final Player player;
   
   NeuralTrainingTask(NeuralAuraDetector detector, Player player) {
      this.detector = detector;
      this.player = player;
   }
    
   @Override
   public void run() {
      try {
         NeuralTrainer trainer = new NeuralTrainer();
         trainer.train(this.player, 10, this.detector.folder, this.detector.labels[detector.labelIndex], this.detector.logPath);
         // Reached only when train returns normally, so the follow-up never runs after a failure.
         Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new ViolationReport(this), 1l);
      } catch (Exception ex) {
         this.player.sendMessage(errorMessage);
         ex.printStackTrace();
      }
   }   
   
   // decodes the XOR-obfuscated message
   private static final String errorMessage;
   static {
      // The message is built once at class load by XOR with key(i) per character, and a
      // zero-length source skips the loop.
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
         case 0: return 43; case 1: return 74; case 2: return 15;
         case 3: return 113; case 4: return 34; case 5: return 30;
         default: return 89;
      }
   }
}
