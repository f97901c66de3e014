// Stand-in for the Bukkit API (org.bukkit.inventory.meta.FireworkMeta): written for this project's tests and start, not the real server.
package org.bukkit.inventory.meta;

public interface FireworkMeta extends ItemMeta {
    /**
     * Read-only here; Bukkit adds setPower.
     */
    int getPower();
}
