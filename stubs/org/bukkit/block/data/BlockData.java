// Stand-in for the Bukkit API (org.bukkit.block.data.BlockData): written for this project's tests and start, not the real server.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    /**
     * Bukkit's BlockData declares many more methods than this one.
     */
    Material getMaterial();
}
