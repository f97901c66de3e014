// Stand-in for the Bukkit API (org.bukkit.configuration.InvalidConfigurationException): written for this project's tests and start, not the real server.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) { super(message); }

    public InvalidConfigurationException(Throwable cause) { super(cause); }
}
