/*
 * Runnable that lowers the pending counter on the given player data by one each time it runs.
 */
package ixveza;

class CounterDecrementTask implements Runnable {
    final PlayerData data;
    final GravityCheck check;
    
    CounterDecrementTask(GravityCheck check, PlayerData data) {
        this.check = check;
        this.data = data;
    }
    
    @Override
    public void run() {
        // While pendingCount stays above zero, FlightCheckTask skips its check unless
        // RuntimeFlags.enabled is set.
        --this.data.pendingCount;
    }
}
