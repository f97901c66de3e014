package ixveza;

class CounterDecrementTaskAlt implements Runnable {
    final PlayerData user;
    final GravityCheck controller;
    
    CounterDecrementTaskAlt(GravityCheck controller, PlayerData user) {
        this.controller = controller;
        this.user = user;
    }
    
    @Override
    public void run() {
        --this.user.pendingCount;
    }
}
