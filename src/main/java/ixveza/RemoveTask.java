package ixveza;

class RemoveTask implements Runnable {
	final PlayerData host;
	final Integer key;
	final ViolationCommandHandler owner;

	RemoveTask(final ViolationCommandHandler owner, final PlayerData host, final Integer key) {
		this.owner = owner;
		this.host = host;
		this.key = key;
	}

	@Override
	public void run() {
		this.host.pendingTasks.remove(this.key);
	}
}
