// Stand-in for the Bukkit API (org.bukkit.Chunk): written for this project's tests and start, not the real server.
package org.bukkit;

import java.util.Objects;

public class Chunk {
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public ChunkSnapshot getChunkSnapshot() { return new ChunkSnapshot(world, x, z); }

    @Override
    public boolean equals(Object o) { return o instanceof Chunk c && c.world == world && c.x == x && c.z == z; }

    @Override
    public int hashCode() { return Objects.hash(world, x, z); }
}
