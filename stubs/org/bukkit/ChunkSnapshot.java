// Stand-in for the Bukkit API (org.bukkit.ChunkSnapshot): written for this project's tests and start, not the real server.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class ChunkSnapshot {
    private final Map<World.Pos, Material> blocks = new HashMap<>();
    private final int x, z;

    ChunkSnapshot(World world, int x, int z) {
        this.x = x;
        this.z = z;
        world.blocks.forEach((p, m) -> {
            if (p.x() >> 4 == x && p.z() >> 4 == z) blocks.put(p, m);
        });
    }

    public Material getBlockType(int bx, int y, int bz) {
        return blocks.getOrDefault(new World.Pos(x * 16 + bx, y, z * 16 + bz), World.floor(y));
    }

    /**
     * Always 0 here, where Bukkit returns the block's legacy data value.
     */
    public int getData(int bx, int y, int bz) { return 0; }
}
