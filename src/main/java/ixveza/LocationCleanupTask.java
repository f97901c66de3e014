package ixveza;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * For each active player, runs the speed check on every location queued in the player's data,
 * removing each entry once it has been checked.
 */
class LocationCleanupTask implements Runnable {
	final SpeedCheck check;

	LocationCleanupTask(SpeedCheck check) {
		super();
		this.check = check;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		for(Player player : PlayerListener.activePlayers){
			PlayerData data = PlayerData.get(player);
			Iterator<Location> iterator = data.recentLocations.iterator();
			if(flag && !iterator.hasNext()) continue;
			while(iterator.hasNext()){
				Location location = iterator.next();
				check.checkSpeed(player, location, data);
				data.recentLocations.remove(location);
				// With the hook flag set, only the first queued location per player is handled in
				// each run.
				if(flag) break;
			}
		}
	}

}
