/*
 * Each run has the PlayerData of every active player record its nearby entities.
 */
package ixveza;

import java.util.Iterator;

import org.bukkit.entity.Player;

class PlayerUpdateTask implements Runnable {
   final AuraCheck check;


   PlayerUpdateTask(AuraCheck check) {
      this.check = check;
   }

   public void run() {
      PlayerData data;
      // The call sits in the update clause, so it runs after data is set for that player.
      for(Iterator iterator = PlayerListener.activePlayers.iterator(); iterator.hasNext(); data.recordNearbyEntities()) {
         Player player = (Player)iterator.next();
         data = PlayerData.get(player);
      }

   }
}
