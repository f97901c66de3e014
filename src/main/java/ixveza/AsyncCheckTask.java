package ixveza;

// the off-thread follow-up of a queued position check, for checks that handle the ground state themselves
class AsyncCheckTask implements Runnable {
	final QueueProcessor owner;
	final QueuedCheck queuedCheck;
	final int ticks;
	final boolean invcheck;

	AsyncCheckTask(final QueueProcessor owner, final QueuedCheck queuedCheck, final int ticks, final boolean invcheck) {
		this.owner = owner;
		this.queuedCheck = queuedCheck;
		this.ticks = ticks;
		this.invcheck = invcheck;
	}

	@Override
	public void run() {
		QueuedCheck q = this.queuedCheck;
		q.handler.checkPositionGround(q.player, q.info, q.packet, q.velocity, this.ticks != 0, this.invcheck, q.deltaX, q.deltaY, q.deltaZ);
	}
}
