package ixveza;

class RemoveHitTask implements Runnable {

	final PlayerData data;
	final HitScheduler scheduler;
	final AbstractCheck entry;

	RemoveHitTask(HitScheduler scheduler, PlayerData data, AbstractCheck entry) {
		this.scheduler = scheduler;
		this.data = data;
		this.entry = entry;
	}

	@Override
	public void run() {
		data.scheduledChecks.remove(entry);
	}
}
