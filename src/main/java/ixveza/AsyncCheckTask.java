/*
 * A Runnable that replays a QueuedCheck's stored player, data, packet, position and coordinates
 * into its handler's checkPositionGround. It turns the int ground state into a boolean, where any
 * non-zero value means on ground, and passes the climbing flag through unchanged.
 */
package ixveza;

// the off-thread follow-up of a queued position check, for checks that handle the ground state themselves
class AsyncCheckTask implements Runnable {
	final QueueProcessor owner;
	final QueuedCheck queuedCheck;
	final int groundState;
	final boolean climbing;

	AsyncCheckTask(final QueueProcessor owner, final QueuedCheck queuedCheck, final int groundState, final boolean climbing) {
		this.owner = owner;
		this.queuedCheck = queuedCheck;
		this.groundState = groundState;
		this.climbing = climbing;
	}

	@Override
	public void run() {
		QueuedCheck q = this.queuedCheck;
		q.handler.checkPositionGround(q.player, q.data, q.packet, q.position, this.groundState != 0, this.climbing, q.x, q.y, q.z);
	}
}
