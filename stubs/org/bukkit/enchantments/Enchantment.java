// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment): written for this project's tests and start, not the real server.
package org.bukkit.enchantments;

public abstract class Enchantment {
}
