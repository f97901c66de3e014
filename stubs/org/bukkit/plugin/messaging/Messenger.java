// Stand-in for the Bukkit API (org.bukkit.plugin.messaging.Messenger): written for this project's tests and start, not the real server.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

/**
 * Both methods do nothing here, whereas Bukkit's messenger drops every channel the plugin
 * registered.
 */
public class Messenger {
    public void unregisterIncomingPluginChannel(Plugin plugin) {
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) {
    }
}
