package ixveza;

import org.bukkit.entity.Player;

class ResetCountsTask implements Runnable {
   
   final double distanceX;
   final double distanceZ;
   final char symbol;
   final int index;
   final PlayerData counters;
   final AuraDetector tracker;
   final Player player;
   final String message;
   
   ResetCountsTask(AuraDetector tracker, Player target, String message, char symbol, double distanceX, double distanceZ, PlayerData counters, int index) {
      this.tracker = tracker;
      this.player = target;
      this.message = message;
      this.symbol = symbol;
      this.distanceX = distanceX;
      this.distanceZ = distanceZ;
      this.counters = counters;
      this.index = index;
   }
   
   @Override
   public void run() {
      if (ViolationCommandHandler.getInstance().checkViolationSync(this.player, strings[2]+message+strings[1]+symbol+"", strings[0], this.distanceX, this.distanceZ)) {
         for (int i = 0; i < tracker.networks.size(); i++) {
            counters.valueHistory[index][i] = 0.0;
         }
      }
   }   
    
   // decodes the XOR-obfuscated string table
   private static final String[] strings;
   static {
      int length = "".length(); char strDatLen = 8; int idx = -1;
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String dat = "";
      while (true) {
         if (length == 0) { strings = decoded; break; }
         idx ++;
         char[] temp = dat.substring(idx, idx + strDatLen).toCharArray();
         int len = temp.length;
         int i = 0;
         do {
            temp[i] = (char) (temp[i] ^ key(i));
         } while (++i < len);
         int j = idx; 
         idx = j + strDatLen - 1;
         decoded[count++] = new String(temp).intern();
         if ((idx += 1) < length) {
            strDatLen = dat.charAt(idx);
            continue;
         }   
         strings = decoded;
         break;
      }
   }
   @SuppressWarnings("all")
   private static final int key(int i) {
      switch (i % 7) {
         case 0: return 65; case 1: return 27; case 2: return 29;
         case 3: return 48; case 4: return 13; case 5: return 115;
         default: return 67;
      }
   }
}
