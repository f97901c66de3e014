// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitTask): written for this project's tests and start, not the real server.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
