/*
 * Prepares the detector's model folder, creating it when missing, and replaces its normalizers and
 * networks with empty ones. It then loads the saved network for each label in order. fileIndex
 * ends at the last label that loaded and labelIndex at the first that did not. register runs once
 * loading stops, whether or not every label loaded.
 */
package ixveza;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class NeuralFileScanTask implements Runnable {
   
   final NeuralAuraDetector detector;
   
   NeuralFileScanTask(NeuralAuraDetector detector) {
      this.detector = detector;
   }
    
   @Override
   public void run() {
      if (!new File(this.detector.folder).exists()) {
         new File(this.detector.folder).mkdirs();
      }
 
      detector.normalizers = new HashMap<>();
      detector.networks = new ArrayList<>();
 
      // load saved networks in order, stopping at the first label without one
      for (int i = 0; i < this.detector.labels.length; i++) {
         if (detector.loadNetwork(detector.folder, detector.labels[i])) {
            detector.fileIndex = i;
         } else {
            detector.labelIndex = i;
            break;
         }
      }
      detector.register();
   }
    
}
