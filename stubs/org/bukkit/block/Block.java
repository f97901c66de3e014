// Stand-in for the Bukkit API (org.bukkit.block.Block): written for this project's tests and start, not the real server.
package org.bukkit.block;

import java.util.Objects;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.BoundingBox;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    public Material getType() { return world.getType(x, y, z); }
    public void setType(Material type) { world.setType(x, y, z, type); }
    /**
     * Always 0 here, where Bukkit returns the block's legacy data value.
     */
    public byte getData() { return 0; }
    public BlockData getBlockData() { return getType().createBlockData(); }
    public BlockState getState() { return new BlockState(this, getType()); }
    public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
    public boolean isPassable() { return !getType().isCollidable(); }

    public BoundingBox getBoundingBox() {
        Material m = getType();
        // Every block other than air or liquid gets a full unit box here, where Bukkit uses the
        // block's own shape.
        int s = m == Material.AIR || isLiquid() ? 0 : 1;
        return new BoundingBox(x, y, z, x + s, y + s, z + s);
    }

    @Override
    public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }
}
