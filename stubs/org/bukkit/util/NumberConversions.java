// Stand-in for the Bukkit API (org.bukkit.util.NumberConversions): written for this project's tests and start, not the real server.
package org.bukkit.util;

public final class NumberConversions {
    private NumberConversions() {}

    public static int floor(double num) { return (int) Math.floor(num); }
}
