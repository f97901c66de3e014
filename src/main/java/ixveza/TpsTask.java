package ixveza;

class TpsTask implements Runnable {
	long currentSecond;
	long lastSecond;
	int packetsThisSecond;
	final TpsMonitor owner;

	TpsTask(final TpsMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.currentSecond = System.currentTimeMillis() / 1000L;
		if (this.lastSecond != this.currentSecond) {
			this.lastSecond = this.currentSecond;
			this.owner.tps = ((this.owner.tps == 0.0) ? this.packetsThisSecond : ((this.owner.tps + this.packetsThisSecond) / 2.0));
			final TpsMonitor tpsMonitor = this.owner;
			tpsMonitor.tps += 0.5;
			if (this.owner.tps > 20.0) {
				this.owner.tps = 20.0;
			}
			this.packetsThisSecond = 0;
			this.owner.load = this.owner.tps / 20.0;
		} else {
			++this.packetsThisSecond;
		}
	}
}
