// Stand-in for the Bukkit API (org.bukkit.plugin.InvalidPluginException): written for this project's tests and start, not the real server.
package org.bukkit.plugin;

/**
 * Bukkit adds a no-argument constructor.
 */
public class InvalidPluginException extends Exception {
    public InvalidPluginException(String message) { super(message); }

    public InvalidPluginException(Throwable cause) { super(cause); }

    public InvalidPluginException(String message, Throwable cause) { super(message, cause); }
}
