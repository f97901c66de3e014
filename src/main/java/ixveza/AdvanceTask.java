/*
 * Moves a training session on to its next label once the current one is done, working through the
 * parent task's detector and player. It loads the model for the label at the current index and
 * tells the player. It then advances the index, opens a log and clears both counters, so the next
 * label starts from zero.
 */
package ixveza;

class AdvanceTask implements Runnable {
   
   final TrainingTask parent;
   
   AdvanceTask(TrainingTask parent) {
      this.parent = parent;
   }
   
   @Override
   public void run() {
      parent.detector.loadModel(parent.detector.dataDir, parent.detector.labels[parent.detector.labelIndex]);
      parent.player.sendMessage(strings[0]+parent.detector.labels[parent.detector.labelIndex]+strings[1]);
      parent.player.sendMessage(strings[2]);
      // The index is read for loading and for the message before this increment, so both name the
      // finished label; openLog below runs after it and sees the advanced index.
      parent.detector.labelIndex++;
      parent.detector.openLog();
      parent.detector.flaggedCount = 0;
      parent.detector.unflaggedCount = 0;
   }   
    
   // decodes the XOR-obfuscated string table
   private static final String[] strings;
   static {
      int length = "".length(); char strDatLen = 15; int idx = -1;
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
         case 0: return 118; case 1: return 10; case 2: return 97;
         case 3: return 59; case 4: return 108; case 5: return 48;
         default: return 53;
      }
   }
}
