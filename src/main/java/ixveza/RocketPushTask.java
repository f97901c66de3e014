/*
 * Each run has ElytraBoost recompute the rocket directions stored in one player's data.
 */
package ixveza;

// one step of a firework's push on the player's simulated rockets
class RocketPushTask implements Runnable {
	final ElytraBoost boost;
	final PlayerData data;

	RocketPushTask(ElytraBoost boost, PlayerData data) {
		this.boost = boost;
		this.data = data;
	}

	@Override
	public void run() {
		this.boost.updateRocketDirections(this.data);
	}
}
