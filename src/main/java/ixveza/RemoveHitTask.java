/*
 * Runs when a HitScheduler delay expires and removes that one Config entry from the player's
 * scheduled checks.
 */
package ixveza;

class RemoveHitTask implements Runnable {

	final PlayerData data;
	final HitScheduler scheduler;
	final Config entry;

	RemoveHitTask(HitScheduler scheduler, PlayerData data, Config entry) {
		this.scheduler = scheduler;
		this.data = data;
		this.entry = entry;
	}

	@Override
	public void run() {
		data.scheduledChecks.remove(entry);
	}
}
