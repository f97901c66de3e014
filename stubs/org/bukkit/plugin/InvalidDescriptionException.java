// Stand-in for the Bukkit API (org.bukkit.plugin.InvalidDescriptionException): written for this project's tests and start, not the real server.
package org.bukkit.plugin;

/**
 * Bukkit adds more constructors.
 */
public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String message) { super(message); }

    public InvalidDescriptionException(Throwable cause) { super(cause); }
}
