// Stand-in for the Bukkit API (org.bukkit.Server): written for this project's tests and start, not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Messenger messenger = new Messenger();
    private volatile Thread primaryThread;

    /**
     * setPrimaryThread, addWorld, addPlayer and removePlayer have no counterpart on Bukkit's
     * Server; worlds, players and the primary thread exist here only through them.
     */
    public void setPrimaryThread(Thread thread) { primaryThread = thread; }

    /**
     * False on every thread until setPrimaryThread has been called, where Bukkit answers for its
     * main server thread.
     */
    public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }

    public void addWorld(World world) { worlds.add(world); }

    public void addPlayer(Player player) { players.add(player); }

    public void removePlayer(Player player) { players.remove(player); }

    public Collection<Player> getOnlinePlayers() { return Collections.unmodifiableList(players); }

    public Player getPlayer(String name) {
        String lower = name.toLowerCase(Locale.ENGLISH);
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
            if (p.getName().toLowerCase(Locale.ENGLISH).startsWith(lower) && p.getName().length() - lower.length() < delta) {
                found = p;
                delta = p.getName().length() - lower.length();
            }
        }
        return found;
    }

    public World getWorld(String name) {
        for (World w : worlds) {
            if (w.getName().equalsIgnoreCase(name)) {
                return w;
            }
        }
        return null;
    }

    public List<World> getWorlds() { return Collections.unmodifiableList(worlds); }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Messenger getMessenger() { return messenger; }

    /**
     * Bukkit's Server has no registerCommand; there the command map does this registration.
     */
    public void registerCommand(String fallbackPrefix, PluginCommand command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        String label = command.getName().toLowerCase(Locale.ENGLISH).trim();
        commands.put(prefix + ":" + label, command);
        commands.putIfAbsent(label, command);
        for (String alias : command.getAliases()) {
            alias = alias.toLowerCase(Locale.ENGLISH).trim();
            commands.put(prefix + ":" + alias, command);
            commands.putIfAbsent(alias, command);
        }
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ENGLISH)); }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        PluginCommand command = args.length == 0 ? null : getPluginCommand(args[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        String label = args[0].toLowerCase(Locale.ENGLISH);
        try {
            command.execute(sender, label, java.util.Arrays.copyOfRange(args, 1, args.length));
        } catch (Throwable t) {
            System.err.println("Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName());
            t.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }
}
