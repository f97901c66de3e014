/*
 * On each run it has the given FastPlaceCheck check all players.
 */
package ixveza;

class PlaceCountCheckTask implements Runnable {
   final FastPlaceCheck check;

   PlaceCountCheckTask(final FastPlaceCheck check) {
      this.check = check;
   }

   public void run() {
      this.check.checkAllPlayers();
   }
}
