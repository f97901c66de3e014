/*
 * One recorded step of a player's path: the location plus whether the player was sneaking and
 * clicking at that moment.
 */
package ixveza;

import org.bukkit.Location;

public class PathPoint
{
    public Location location;
    boolean sneaking;
    boolean clicked;
    final AuraMonitor owner;
    
    public PathPoint(final AuraMonitor owner, final Location location, final boolean sneaking, final boolean clicked) {
        // Both flags start false and are then overwritten by the constructor arguments.
        this.sneaking = false;
        this.clicked = false;
        this.owner = owner;
        this.location = location;
        this.sneaking = sneaking;
        this.clicked = clicked;
    }
}
