// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): written for this project's tests and start, not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private volatile boolean enabled;

    /**
     * Bukkit's constructor throws unless the plugin's class loader creates the plugin; here it
     * takes server, description and data folder from the thread-local that standInCreate sets, and
     * with nothing pending those stay null.
     */
    public JavaPlugin() {
        Object[] init = PENDING.get();
        PENDING.remove();
        if (init != null) {
            server = (Server) init[0];
            description = (PluginDescriptionFile) init[1];
            dataFolder = (File) init[2];
        }
    }

    public static JavaPlugin standInCreate(Class<? extends JavaPlugin> main, Server server, PluginDescriptionFile description, File dataFolder) throws ReflectiveOperationException {
        PENDING.set(new Object[] {server, description, dataFolder});
        try {
            return main.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    @Override
    public Server getServer() { return server; }

    @Override
    public PluginDescriptionFile getDescription() { return description; }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public String getName() { return description.getName(); }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            // A plain Logger named after the plugin, unlike Bukkit's PluginLogger, which puts the
            // plugin name in front of each message.
            logger = Logger.getLogger(description != null ? description.getName() : getClass().getName());
        }
        return logger;
    }

    @Override
    public final boolean isEnabled() { return enabled; }

    /**
     * Public in this stub; Bukkit declares it protected.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase(Locale.ENGLISH);
        PluginCommand command = server.getPluginCommand(alias);
        if (command == null || command.getPlugin() != this) {
            command = server.getPluginCommand(description.getName().toLowerCase(Locale.ENGLISH) + ":" + alias);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File out = new File(dataFolder, resourcePath);
        out.getParentFile().mkdirs();
        try (in) {
            if (!out.exists() || replace) {
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
            }
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }
}
