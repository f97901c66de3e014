// Stand-in for the Bukkit API (org.bukkit.entity.Boat): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public class Boat extends Entity {
    public Boat(Location l) { super(EntityType.BOAT, l); }
}
