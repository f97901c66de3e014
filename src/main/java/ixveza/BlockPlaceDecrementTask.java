/*
 * A scheduled task that takes back one earlier increment of a player's pendingCount, ending the
 * grace that GravityCheck.onBlockPlace started.
 */
package ixveza;

class BlockPlaceDecrementTask implements Runnable {
    final PlayerData data;
    final GravityCheck check;
    
    BlockPlaceDecrementTask(GravityCheck check, PlayerData data) {
        this.check = check;
        this.data = data;
    }
    
    @Override
    public void run() {
        --this.data.pendingCount;
    }
}
