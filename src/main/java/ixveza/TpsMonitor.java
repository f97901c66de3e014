/*
 * Holds the latest ticks-per-second estimate and its load, tps divided by 20, as a singleton; the
 * constructor starts a TpsTask that runs every tick after a one-tick delay.
 */
package ixveza;

public class TpsMonitor {
	double load;
	double tps;
	private static TpsMonitor instance;

	public static TpsMonitor getInstance() {
		return TpsMonitor.instance;
	}

	public TpsMonitor() {
		this.load = 0.0;
		this.tps = 0.0;
		TpsMonitor.instance = this;
		this.schedule();
	}

	private void schedule() {
		AntiAura.instance.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new TpsTask(this), 1L, 1L);
	}
}
