package ixveza;

class CounterDecrementTask implements Runnable {
    final PlayerData user;
    final AuraCheck2 controller;
    
    CounterDecrementTask(AuraCheck2 controller, PlayerData user) {
        this.controller = controller;
        this.user = user;
    }
    
    @Override
    public void run() {
        --this.user.pendingCount;
    }
}
