// Stand-in for the Bukkit API (org.bukkit.inventory.EntityEquipment): written for this project's tests and start, not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * A class here; in Bukkit, an interface.
 */
public class EntityEquipment {
    private volatile ItemStack hand, helmet, chestplate, leggings, boots;
    /**
     * Drop chances are stored but never read back, unlike Bukkit, which has a getter for each.
     */
    private float handDrop, offHandDrop, helmetDrop, chestplateDrop, leggingsDrop, bootsDrop;

    public ItemStack getItemInMainHand() { return hand == null ? new ItemStack(Material.AIR) : hand; }
    public void setItemInMainHand(ItemStack item) { hand = item; }
    public ItemStack getItemInHand() { return getItemInMainHand(); }
    public void setItemInHand(ItemStack item) { hand = item; }
    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack item) { helmet = item; }
    public ItemStack getChestplate() { return chestplate; }
    public void setChestplate(ItemStack item) { chestplate = item; }
    public ItemStack getLeggings() { return leggings; }
    public void setLeggings(ItemStack item) { leggings = item; }
    public ItemStack getBoots() { return boots; }
    public void setBoots(ItemStack item) { boots = item; }
    public void setItemInMainHandDropChance(float chance) { handDrop = chance; }
    public void setItemInHandDropChance(float chance) { handDrop = chance; }
    public void setItemInOffHandDropChance(float chance) { offHandDrop = chance; }
    public void setHelmetDropChance(float chance) { helmetDrop = chance; }
    public void setChestplateDropChance(float chance) { chestplateDrop = chance; }
    public void setLeggingsDropChance(float chance) { leggingsDrop = chance; }
    public void setBootsDropChance(float chance) { bootsDrop = chance; }
}
