package ixveza;

class BlockPlaceDecrementTask implements Runnable {
    final PlayerData user;
    final GravityCheck controller;
    
    BlockPlaceDecrementTask(GravityCheck controller, PlayerData user) {
        this.controller = controller;
        this.user = user;
    }
    
    @Override
    public void run() {
        --this.user.pendingCount;
    }
}
