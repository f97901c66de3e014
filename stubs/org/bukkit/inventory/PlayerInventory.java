// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): written for this project's tests and start, not the real server.
package org.bukkit.inventory;

/**
 * An interface in Bukkit.
 */
public class PlayerInventory extends EntityEquipment {
}
