// Stand-in for the Bukkit API (org.bukkit.command.CommandSender): written for this project's tests and start, not the real server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
