package ixveza;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class FileScanAltTask implements Runnable {
   
   final NeuralAuraDetector tracker;
   
   FileScanAltTask(NeuralAuraDetector tracker) {
      this.tracker = tracker;
   }
    
   @Override
   public void run() {
      if (!new File(this.tracker.folder).exists()) {
         new File(this.tracker.folder).mkdirs();
      }
 
      tracker.normalizers = new HashMap<>();
      tracker.networks = new ArrayList<>();
 
      // load saved networks in order, stopping at the first label without one
      for (int i = 0; i < this.tracker.labels.length; i++) {
         if (tracker.loadNetwork(tracker.folder, tracker.labels[i])) {
            tracker.fileIndex = i;
         } else {
            tracker.labelIndex = i;
            break;
         }
      }
      tracker.register();
   }
    
}
