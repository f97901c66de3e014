/*
 * Drops one entry from a PlayerData's reportedLevels when run; the boxed Integer key makes the
 * call resolve to remove(Object), which matches by equality.
 */
package ixveza;

class RemoveTask implements Runnable {
	final PlayerData data;
	final Integer key;
	final ViolationCommandHandler owner;

	RemoveTask(final ViolationCommandHandler owner, final PlayerData data, final Integer key) {
		this.owner = owner;
		this.data = data;
		this.key = key;
	}

	@Override
	public void run() {
		this.data.reportedLevels.remove(this.key);
	}
}
