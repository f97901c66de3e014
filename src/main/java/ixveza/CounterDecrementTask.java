package ixveza;

class CounterDecrementTask implements Runnable {
    final PlayerData user;
    final GravityCheck controller;
    
    CounterDecrementTask(GravityCheck controller, PlayerData user) {
        this.controller = controller;
        this.user = user;
    }
    
    @Override
    public void run() {
        --this.user.pendingCount;
    }
}
