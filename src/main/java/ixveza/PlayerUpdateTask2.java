package ixveza;

// one step of a firework's push on the player's simulated rockets
class PlayerUpdateTask2 implements Runnable {
	final ElytraBoost manager;
	final PlayerData state;

	PlayerUpdateTask2(ElytraBoost manager, PlayerData state) {
		this.manager = manager;
		this.state = state;
	}

	@Override
	public void run() {
		this.manager.updateRocketDirections(this.state);
	}
}
