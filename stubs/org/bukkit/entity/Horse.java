// Stand-in for the Bukkit API (org.bukkit.entity.Horse): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends LivingEntity {
    public Horse(Location l) { super(EntityType.HORSE, l); }
}
