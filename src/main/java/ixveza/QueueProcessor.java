/*
 * Runs once per server tick over the scheduler's queue. With PacketScheduler.tick at 0 it visits
 * every entry: a positive remaining count is decremented, otherwise the entry's handler runs
 * checkPositionCounted, the entry is removed, and checks that override the look get an
 * asynchronous follow-up. With tick nonzero only the head entry is touched, and it only has its
 * count decremented.
 */
package ixveza;

import java.util.Iterator;

import org.bukkit.Bukkit;

class QueueProcessor implements Runnable {
	final PacketScheduler scheduler;
	QueueProcessor(PacketScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		int tick = PacketScheduler.tick;
		for (Iterator it = this.scheduler.queue.iterator(); it.hasNext();) {
			QueuedCheck queuedCheck = (QueuedCheck) it.next();
			int groundState = queuedCheck.groundState;
			// A stored ground state of 0 is replaced by the tracker's current violation result as
			// 1 or 0; a negative stored value is clamped to 0 and written back.
			if (tick == 0) {
				if (groundState == 0) {
					groundState = queuedCheck.tracker.isViolating() ? 1 : 0;
				} else {
					if (queuedCheck.groundState < 0)
						queuedCheck.groundState = 0;
					groundState = queuedCheck.groundState;
				}
			}
			boolean climbing = queuedCheck.tracker.isClimbing();
			// remaining starts at 0, so with tick at 0 a fresh entry is processed on the first
			// pass.
			if (tick != 0 || queuedCheck.remaining > 0) {
				queuedCheck.remaining--;
			} else {
				queuedCheck.handler.checkPositionCounted(queuedCheck.player, queuedCheck.data, queuedCheck.packet, queuedCheck.position,
						groundState, queuedCheck.x, queuedCheck.y, queuedCheck.z, queuedCheck.lastY);
				this.scheduler.queue.remove(queuedCheck);
				// The resolved ground state and the climbing value read before removal go to
				// AsyncCheckTask, which runs with no delay.
				if (queuedCheck.overridesLook)
					Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new AsyncCheckTask(this, queuedCheck, groundState, climbing), 0l);
			}
			if (tick != 0)
				break;
		}

	}
}
