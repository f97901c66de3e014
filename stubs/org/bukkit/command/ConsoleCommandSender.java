// Stand-in for the Bukkit API (org.bukkit.command.ConsoleCommandSender): written for this project's tests and start, not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    /**
     * Records every message in received, a list Bukkit's console does not have.
     */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void sendMessage(String message) {
        System.out.println("[console] " + message);
        received.add(message);
    }

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public boolean hasPermission(String name) { return true; }
}
