// Stand-in for the Bukkit API (org.bukkit.Bukkit): written for this project's tests and start, not the real server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /**
     * Replaces the server on every call, unlike Bukkit, which throws an
     * UnsupportedOperationException once a server has already been set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
}
