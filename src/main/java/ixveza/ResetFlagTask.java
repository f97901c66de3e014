/*
 * Runnable that clears the flagged marker on the player data it was built with, each time it runs.
 */
package ixveza;

class ResetFlagTask
implements Runnable {
    final VelocityPacketListener owner;
    final PlayerData playerData;

    ResetFlagTask(VelocityPacketListener owner, PlayerData playerData) {
        this.owner = owner;
        this.playerData = playerData;
    }

    @Override
    public void run() {
        this.playerData.flagged = false;
    }
}
