/*
 * Prepares a detector: it makes sure the data directory exists, gives the detector a new empty
 * normalizer map and network list, and logs which check is starting. It then loads stored models
 * label by label in array order. Only after that loop does it register the packet listener.
 */
package ixveza;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class FileScanTask implements Runnable {
   
   final AuraDetector detector;
   final CheckId id;
   
   FileScanTask(AuraDetector detector, CheckId id) {
      this.detector = detector;
      this.id = id;
   }
    
   @Override
   public void run() {
      if (!new File(detector.dataDir).exists()) {
         new File(detector.dataDir).mkdirs();
      }
      detector.normalizers = new HashMap<>();
      detector.networks = new ArrayList<>();
      MessageLogger.instance.logToConsole(strings[1]+id.toString()+strings[2], LogLevel.INFO, strings[0]);
      // load saved models in order, stopping at the first label without one
      for (int i = 0; i < detector.labels.length; i++) {
         if (detector.loadModel(detector.dataDir, detector.labels[i])) {
            detector.saveIndex = i;
         } else {
            detector.labelIndex = i;
            break;
         }
      }
      detector.registerPacketListener();
   }   
    
   // decodes the XOR-obfuscated string table
   private static final String[] strings;
   static {
      int length = "".length(); char strDatLen = 2; int idx = -1;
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
         case 0: return 89; case 1: return 79; case 2: return 84;
         case 3: return 43; case 4: return 45; case 5: return 61;
         default: return 12;
      }
   }
}
