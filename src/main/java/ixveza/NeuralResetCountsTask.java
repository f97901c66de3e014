/*
 * Reports one network's level for a labeled check and, when that report comes back as a
 * punishment, zeros one row of the player's value history. Every field is fixed in the constructor
 * and read once in run. The check key is built from table entries 2 and 1 around the check name
 * and label, with entry 0 passed as the detail. The three-entry table is filled once at class
 * load.
 */
package ixveza;

import org.bukkit.entity.Player;

class NeuralResetCountsTask implements Runnable {
   
   final double level;
   final double maxLevel;
   final char label;
   final int row;
   final PlayerData data;
   final NeuralAuraDetector detector;
   final Player player;
   final String checkName;
   
   NeuralResetCountsTask(NeuralAuraDetector detector, Player player, String checkName, char label, double level, double maxLevel, PlayerData data, int row) {
      this.detector = detector;
      this.player = player;
      this.checkName = checkName;
      this.label = label;
      this.level = level;
      this.maxLevel = maxLevel;
      this.data = data;
      this.row = row;
   }
    
   @Override
   public void run() {
      // checkViolationSync answers true only when the level passes maxLevel, so the row is cleared
      // only after a punishment.
      if (ViolationCommandHandler.getInstance().checkViolationSync(this.player, strings[2]+checkName+strings[1]+label+"", strings[0], this.level, this.maxLevel)) {
         // One column per network is cleared, so valueHistory[row] needs at least networks.size()
         // entries.
         for (int i = 0; i < detector.networks.size(); i++) {
            data.valueHistory[row][i] = 0.0;
         }
      }
   }
    
    
   // decodes the XOR-obfuscated string table
   private static final String[] strings;
   static {
      // Every entry starts at its fill value, and a data string of zero length ends the loop at
      // once, leaving those fill values.
      int length = "".length(); char strDatLen = 8; int idx = -1;
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String dat = "";
      while (true) {
         if (length == 0) { strings = decoded; break; }
         idx ++;
         // The first chunk is 8 characters long and starts just past the previous chunk's length
         // character.
         char[] temp = dat.substring(idx, idx + strDatLen).toCharArray();
         int len = temp.length;
         int i = 0;
         do {
            // Each character is XORed with key(i), which repeats every 7 positions.
            temp[i] = (char) (temp[i] ^ key(i));
         } while (++i < len);
         int j = idx; 
         idx = j + strDatLen - 1;
         decoded[count++] = new String(temp).intern();
         // The character right after a chunk gives the next chunk's length, and when none is left
         // the table is complete.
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
         case 0: return 31; case 1: return 29; case 2: return 37;
         case 3: return 59; case 4: return 61; case 5: return 20;
         default: return 76;
      }
   }
}
