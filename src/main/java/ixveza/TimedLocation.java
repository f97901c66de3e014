/*
 * Pairs a location with a long time value and keeps the PlayerLocationTracker passed to its
 * constructor.
 */
package ixveza;

import org.bukkit.Location;

public class TimedLocation
{
    public Location location;
    public long time;
    final PlayerLocationTracker tracker;
    public TimedLocation(PlayerLocationTracker tracker, Location location, long time) {
        this.tracker = tracker;
        this.location = location;
        this.time = time;
    }
}
