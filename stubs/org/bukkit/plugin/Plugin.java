// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin): written for this project's tests and start, not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

/**
 * Bukkit's extends TabExecutor and has many more methods.
 */
public interface Plugin extends CommandExecutor {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Server getServer();

    Logger getLogger();

    String getName();

    boolean isEnabled();

    void onLoad();

    void onEnable();

    void onDisable();
}
