/*
 * When run, teleports the player in the given AuraSuspectTask's context to a fixed location.
 */
package ixveza;

import org.bukkit.Location;

class TeleportBackTask implements Runnable {
    final AuraSuspectTask task;
    final Location location;

    TeleportBackTask(final AuraSuspectTask task, final Location location) {
        this.task = task;
        this.location = location;
    }

    @Override
    public void run() {
        this.task.context.player.teleport(this.location);
    }
}
