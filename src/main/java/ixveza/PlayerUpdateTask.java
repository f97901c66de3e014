package ixveza;

import java.util.Iterator;

import org.bukkit.entity.Player;

class PlayerUpdateTask implements Runnable {
   final AuraCheck plugin;


   PlayerUpdateTask(AuraCheck plugin) {
      this.plugin = plugin;
   }

   public void run() {
      PlayerData data;
      for(Iterator iterator = PlayerListener.activePlayers.iterator(); iterator.hasNext(); data.recordNearbyEntities()) {
         Player player = (Player)iterator.next();
         data = PlayerData.get(player);
      }

   }
}
