// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): written for this project's tests and start, not the real server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;

    public ItemStack(Material type) { this(type, 1); }

    /**
     * The amount is ignored, unlike Bukkit, which stores it for getAmount.
     */
    public ItemStack(Material type, int amount) { this.type = Objects.requireNonNull(type, "Material cannot be null"); }

    public Material getType() { return type; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return type == Material.FIREWORK_ROCKET ? (FireworkMeta) () -> 0 : new ItemMeta() {};
    }

    public Map<Enchantment, Integer> getEnchantments() { return new HashMap<>(); }
}
