package ixveza;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class LocationCleanupTask implements Runnable {
	final SpeedCheck plugin;

	LocationCleanupTask(SpeedCheck plugin) {
		super();
		this.plugin = plugin;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		for(Player player : PlayerListener.activePlayers){
			PlayerData data = PlayerData.get(player);
			Iterator<Location> it = data.recentLocations.iterator();
			if(flag && !it.hasNext()) continue;
			while(it.hasNext()){
				Location loc = it.next();
				plugin.checkSpeed(player, loc, data);
				data.recentLocations.remove(loc);
				if(flag) break;
			}
		}
	}

}
