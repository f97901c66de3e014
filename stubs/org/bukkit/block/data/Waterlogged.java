// Stand-in for the Bukkit API (org.bukkit.block.data.Waterlogged): written for this project's tests and start, not the real server.
package org.bukkit.block.data;

public interface Waterlogged extends BlockData {
    /**
     * Bukkit's interface also has setWaterlogged.
     */
    boolean isWaterlogged();
}
