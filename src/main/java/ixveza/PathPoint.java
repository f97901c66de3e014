package ixveza;

import org.bukkit.Location;

public class PathPoint
{
    public Location location;
    boolean start;
    boolean end;
    final AuraMonitor owner;
    
    public PathPoint(final AuraMonitor h, final Location location, final boolean start, final boolean end) {
        this.start = false;
        this.end = false;
        this.owner = h;
        this.location = location;
        this.start = start;
        this.end = end;
    }
}
