// Stand-in for the ProtocolLib API (com.comphenix.protocol.wrappers.BlockPosition): written for this project's tests and start, not the real library.
package com.comphenix.protocol.wrappers;

public class BlockPosition {
    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPosition b && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return "BlockPosition [x=" + x + ", y=" + y + ", z=" + z + "]"; }
}
