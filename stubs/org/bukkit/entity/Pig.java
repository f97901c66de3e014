// Stand-in for the Bukkit API (org.bukkit.entity.Pig): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public class Pig extends LivingEntity {
    public Pig(Location l) { super(EntityType.PIG, l); }
}
