package ixveza;

import org.bukkit.entity.Player;

class PlayerRefreshTask implements Runnable {
	final FlyCheck plugin;

	PlayerRefreshTask(FlyCheck plugin) {
		super();
		this.plugin = plugin;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		for(Player player : PlayerListener.activePlayers){
			PlayerMonitor tracker = PlayerData.get(player).getTracker();
			plugin.checkMove(player, tracker.getLastSafeLocation());
			if(flag) continue;
		}
	}

}
