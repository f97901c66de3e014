// Stand-in for the Bukkit API (org.bukkit.entity.EntityType): written for this project's tests and start, not the real server.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(0.6, 1.8), ZOMBIE(0.6, 1.95), VILLAGER(0.6, 1.95), PIG(0.9, 0.9), HORSE(1.3964844, 1.6), BOAT(1.375, 0.5625),
    ENDER_DRAGON(16, 8), UNKNOWN(0, 0);

    final double width, height;

    EntityType(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
