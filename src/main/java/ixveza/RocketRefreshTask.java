/*
 * Replaces a player's rocket if the given rocket is still in one of the two hook slots. The first
 * slot's rocket is removed, the second moves up, and ElytraBoost spawns a new one. With
 * GrappleHook.enabled set, the slot matching is skipped.
 */
package ixveza;

import org.bukkit.entity.Player;

class RocketRefreshTask implements Runnable {
   final Player player;
   final ElytraBoost boost;
   final GrappleHook rocket;
   final PlayerData data;

   RocketRefreshTask(ElytraBoost boost, PlayerData data, GrappleHook rocket, Player player) {
      this.boost = boost;
      this.data = data;
      this.rocket = rocket;
      this.player = player;
   }

   @Override
   public void run() {
      boolean flag = GrappleHook.enabled;

      GrappleHook slotted;
      matched: {
         // Which slot matched is not remembered, and leaving the labeled block only means the
         // rocket was found in slot 0 or slot 1.
         slotted = this.data.hooks[0];
         if(!flag) {
            if(slotted == this.rocket) {
               break matched;
            }

            slotted = this.data.hooks[1];
            if(!flag) {
               if(slotted == this.rocket) {
                  break matched;
               }

               // the rocket belongs to neither slot
               return;
            }
         }
      }

      // With the flag off, the shift depends on slot 1. For example, with the rocket in slot 0 and
      // slot 1 empty, nothing is removed and a rocket is just spawned.
      if(!flag) {
         slotted = this.data.hooks[1];
      }

      if(slotted != null) {
         this.boost.removeRocket(this.data, 0);
         this.data.hooks[0] = this.data.hooks[1];
      }

      // Reached for every matched rocket, and for any rocket while the flag is on.
      this.boost.spawnRocket(this.player, this.data, false);
   }
}
