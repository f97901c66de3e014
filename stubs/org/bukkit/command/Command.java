// Stand-in for the Bukkit API (org.bukkit.command.Command): written for this project's tests and start, not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    protected String usageMessage;
    protected List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public String getName() { return name; }

    public String getUsage() { return usageMessage; }

    public List<String> getAliases() { return aliases; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
