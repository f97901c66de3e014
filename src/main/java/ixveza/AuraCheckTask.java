package ixveza;

import org.bukkit.entity.Player;

// every tick: follows each player's glide state, and moves each simulated rocket's player and rider along
class AuraCheckTask implements Runnable {
	final ElytraBoost manager;

	AuraCheckTask(ElytraBoost manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		for (Player player : PlayerListener.activePlayers) {
			this.manager.updateGliding(player);
			for (GrappleHook hook : PlayerData.get(player).hooks) {
				if (hook == null)
					continue;
				hook.playerLocation = player.getLocation();
				this.manager.positionRider(hook);
			}
		}
	}
}
