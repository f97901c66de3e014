package ixveza;

class CounterDecrementTaskAlt implements Runnable {
    final PlayerData user;
    final AuraCheck2 controller;
    
    CounterDecrementTaskAlt(AuraCheck2 controller, PlayerData user) {
        this.controller = controller;
        this.user = user;
    }
    
    @Override
    public void run() {
        --this.user.pendingCount;
    }
}
