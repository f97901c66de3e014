// Stand-in for the Bukkit API (org.bukkit.Material): written for this project's tests and start, not the real server.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;

public enum Material {
    /**
     * Only a small subset of Bukkit's materials is defined.
     */
    AIR("B"), STONE("BSOC"), GRASS_BLOCK("BSOC"), DIRT("BSOC"), WATER("B"), LAVA("B"), COBWEB("B"), LADDER("BCW"),
    VINE("B"), SLIME_BLOCK("BSC"), ICE("BSC"), LILY_PAD("BC"), SCAFFOLDING("BCW"), DIRT_PATH("BSC"), FARMLAND("BSC"),
    SNOW("B"), TALL_GRASS("B"), WHEAT("B"), CARROTS("B"), POTATOES("B"), MELON_STEM("B"), PUMPKIN_STEM("B"),
    SWEET_BERRY_BUSH("B"), LEGACY_CROPS("B"), BEETROOT_SEEDS(""), MELON_SEEDS(""), PUMPKIN_SEEDS(""), WHEAT_SEEDS(""),
    BEETROOT(""), POTATO(""), LEATHER_BOOTS(""), FIREWORK_ROCKET(""), ELYTRA("");

    private final String flags;

    Material(String flags) { this.flags = flags; }

    public boolean isBlock() { return flags.contains("B"); }
    public boolean isSolid() { return flags.contains("S"); }
    public boolean isOccluding() { return flags.contains("O"); }
    public boolean isCollidable() { return flags.contains("C"); }

    public BlockData createBlockData() {
        if (!isBlock()) throw new IllegalArgumentException(this + " is not a block");
        if (!flags.contains("W")) return () -> this;
        return new Waterlogged() {
            public Material getMaterial() { return Material.this; }
            public boolean isWaterlogged() { return false; }
        };
    }

    public static Material getMaterial(String name) {
        for (Material m : values()) if (m.name().equals(name)) return m;
        return null;
    }
}
