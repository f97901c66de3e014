/*
 * Captures the arguments of one violation report so that ViolationCommandHandler.handleViolation
 * can be run later as a Runnable, with every argument fixed when the task is built.
 */
package ixveza;

import org.bukkit.entity.Player;

class DeferredCheck implements Runnable {
	final Player player;
	final String checkName;
	final String detail;
	final double level;
	final double max;
	final ViolationCommandHandler owner;

	DeferredCheck(final ViolationCommandHandler owner, final Player player, final String checkName, final String detail, final double level, final double max) {
		this.owner = owner;
		this.player = player;
		this.checkName = checkName;
		this.detail = detail;
		this.level = level;
		this.max = max;
	}

	@Override
	public void run() {
		owner.handleViolation(this.player, this.checkName, this.detail, this.level, this.max);
	}
}
