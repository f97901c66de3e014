// Stand-in for the Bukkit API (org.bukkit.command.PluginCommand): written for this project's tests and start, not the real server.
package org.bukkit.command;

import java.util.List;
import java.util.Map;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private String permission;
    private String permissionMessage;

    /**
     * Takes the plugin.yml properties directly; Bukkit's constructor takes only name and owner,
     * and its YAML parser sets the rest.
     */
    public PluginCommand(String name, Plugin owner, Map<String, Object> properties) {
        super(name);
        this.owner = owner;
        this.executor = owner;
        if (properties.get("usage") != null) {
            usageMessage = properties.get("usage").toString();
        }
        Object a = properties.get("aliases");
        if (a instanceof List<?> list) {
            list.forEach(x -> aliases.add(String.valueOf(x)));
        } else if (a != null) {
            aliases.add(a.toString());
        }
        permission = properties.get("permission") == null ? null : properties.get("permission").toString();
        permissionMessage = properties.get("permission-message") == null ? null : properties.get("permission-message").toString();
    }

    public Plugin getPlugin() { return owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owner : executor; }

    public CommandExecutor getExecutor() { return executor; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owner.isEnabled()) {
            // An IllegalStateException here, where Bukkit throws a CommandException.
            throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin " + owner.getName() + " - plugin is disabled.");
        }
        // Tests the whole string as one node, where Bukkit splits it on ';' and accepts any one of
        // them.
        if (permission != null && !permission.isEmpty() && !sender.hasPermission(permission)) {
            String m = permissionMessage != null ? permissionMessage : "You do not have permission to perform this command.";
            if (!m.isEmpty()) {
                sender.sendMessage(m.replace("<permission>", permission));
            }
            return true;
        }
        // Executor exceptions escape unwrapped here; Bukkit wraps them in a CommandException.
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !usageMessage.isEmpty()) {
            for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }
}
