package ixveza;

import org.bukkit.Location;

public class TimedLocation
{
    public Location location;
    public long time;
    final PlayerLocationTracker outer;
    public TimedLocation(PlayerLocationTracker playerLocationTracker, Location loc, long time) {
        outer = playerLocationTracker;
        this.location = loc;
        this.time = time;
    }
}
