/*
 * Counts server ticks in each wall-clock second and folds each count into the monitor's tps
 * estimate.
 */
package ixveza;

class TpsTask implements Runnable {
	long currentSecond;
	long lastSecond;
	int ticksThisSecond;
	final TpsMonitor owner;

	TpsTask(final TpsMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.currentSecond = System.currentTimeMillis() / 1000L;
		if (this.lastSecond != this.currentSecond) {
			this.lastSecond = this.currentSecond;
			// lastSecond starts at 0, so the first run updates with 0 ticks and sets tps to 0.5;
			// only that run takes the zero branch. If 19 ticks are counted next, tps becomes (0.5
			// + 19) / 2 + 0.5 = 10.25.
			this.owner.tps = ((this.owner.tps == 0.0) ? this.ticksThisSecond : ((this.owner.tps + this.ticksThisSecond) / 2.0));
			this.owner.tps += 0.5;
			if (this.owner.tps > 20.0) {
				this.owner.tps = 20.0;
			}
			this.ticksThisSecond = 0;
			this.owner.load = this.owner.tps / 20.0;
		} else {
			++this.ticksThisSecond;
		}
	}
}
