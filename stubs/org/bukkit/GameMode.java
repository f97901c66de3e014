// Stand-in for the Bukkit API (org.bukkit.GameMode): written for this project's tests and start, not the real server.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getValue() { return ordinal(); }
}
