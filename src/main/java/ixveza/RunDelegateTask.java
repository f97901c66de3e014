package ixveza;

class RunDelegateTask implements Runnable {
   final FastPlaceCheck target;

   RunDelegateTask(final FastPlaceCheck target) {
      this.target = target;
   }

   public void run() {
      this.target.checkAllPlayers();
   }
}
