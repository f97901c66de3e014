package ixveza;

import org.bukkit.entity.Player;

/**
 * For each active player, runs the fly check's movement test against the last safe location kept
 * by that player's tracker.
 */
class PlayerRefreshTask implements Runnable {
	final FlyCheck check;

	PlayerRefreshTask(FlyCheck check) {
		super();
		this.check = check;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		for(Player player : PlayerListener.activePlayers){
			PlayerMonitor tracker = PlayerData.get(player).getTracker();
			check.checkMove(player, tracker.getLastSafeLocation());
			if(flag) continue;
		}
	}

}
