package ixveza;

import java.util.Iterator;

import org.bukkit.Bukkit;

class QueueProcessor implements Runnable {
	final PacketScheduler outer;
	QueueProcessor(PacketScheduler packetScheduler) {
		this.outer = packetScheduler;
	}

	@Override
	public void run() {
		int tick = PacketScheduler.tick;
		for (Iterator it = this.outer.queue.iterator(); it.hasNext();) {
			QueuedCheck queuedCheck = (QueuedCheck) it.next();
			int ticks = queuedCheck.ticks;
			if (tick == 0) {
				if (ticks == 0) {
					ticks = queuedCheck.check.isViolating() ? 1 : 0;
				} else {
					if (queuedCheck.ticks < 0)
						queuedCheck.ticks = 0;
					ticks = queuedCheck.ticks;
				}
			}
			boolean invcheck = queuedCheck.check.isClimbing();
			if (tick != 0 || queuedCheck.remaining > 0) {
				queuedCheck.remaining--;
			} else {
				queuedCheck.handler.checkPositionCounted(queuedCheck.player, queuedCheck.info, queuedCheck.packet, queuedCheck.velocity,
						ticks, queuedCheck.deltaX, queuedCheck.deltaY, queuedCheck.deltaZ, queuedCheck.threshold);
				this.outer.queue.remove(queuedCheck);
				boolean invcom = queuedCheck.cancelable;
				if (invcom)
					Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new AsyncCheckTask(this, queuedCheck, ticks, invcheck), 0l);
			}
			if (tick != 0)
				break;
		}

	}
}
