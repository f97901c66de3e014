package ixveza;

import org.bukkit.entity.Player;

class DeferredCheck implements Runnable {
	final Player player;
	final String checkName;
	final String detail;
	final double distance;
	final double speed;
	final ViolationCommandHandler owner;

	DeferredCheck(final ViolationCommandHandler owner, final Player player, final String checkName, final String detail, final double distance, final double speed) {
		this.owner = owner;
		this.player = player;
		this.checkName = checkName;
		this.detail = detail;
		this.distance = distance;
		this.speed = speed;
	}

	@Override
	public void run() {
		owner.handleViolation(this.player, this.checkName, this.detail, this.distance, this.speed);
	}
}
