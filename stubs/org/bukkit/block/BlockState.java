// Stand-in for the Bukkit API (org.bukkit.block.BlockState): written for this project's tests and start, not the real server.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    private final Block block;
    private final Material type;

    BlockState(Block block, Material type) {
        this.block = block;
        this.type = type;
    }

    public boolean update(boolean force) {
        if (!force && block.getType() != type) return false;
        // Restores only the material; Bukkit also restores the block data.
        block.setType(type);
        return true;
    }
}
