/*
 * Walks PlayerListener.activePlayers and updates each player's glide state before that player's
 * hooks. Empty hook slots are skipped. Each hook gets the player's current location first, so
 * positionRider sees this tick's position.
 */
package ixveza;

import org.bukkit.entity.Player;

// every tick: follows each player's glide state, and moves each simulated rocket's player and rider along
class GlideTickTask implements Runnable {
	final ElytraBoost boost;

	GlideTickTask(ElytraBoost boost) {
		this.boost = boost;
	}

	@Override
	public void run() {
		for (Player player : PlayerListener.activePlayers) {
			this.boost.updateGliding(player);
			for (GrappleHook rocket : PlayerData.get(player).hooks) {
				if (rocket == null)
					continue;
				rocket.playerLocation = player.getLocation();
				this.boost.positionRider(rocket);
			}
		}
	}
}
