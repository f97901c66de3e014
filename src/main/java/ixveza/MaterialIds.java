/*
 * Builds a lookup table from a material's ordinal to a small integer code, giving each of eighteen
 * listed materials its own code from 1 to 18 and leaving every other material at 0. Indexing by
 * ordinal makes a lookup a single array read.
 */
package ixveza;

import org.bukkit.Material;

class MaterialIds {
    /**
     * Sized from the enum when the class loads, so every ordinal of the running server's Material
     * fits, and slots that are never set stay 0.
     */
    static final int[] materialIds = new int[Material.values().length];
    static {
        // Each entry sits in its own try, so a constant missing from the server's Material enum
        // throws NoSuchFieldError and skips only that entry, leaving its slot at 0.
        try {materialIds[Material.SCAFFOLDING.ordinal()] = 1;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.DIRT_PATH.ordinal()] = 2;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.FARMLAND.ordinal()] = 3;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.SNOW.ordinal()] = 4;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.LEGACY_CROPS.ordinal()] = 5;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.BEETROOT_SEEDS.ordinal()] = 6;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.MELON_SEEDS.ordinal()] = 7;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.PUMPKIN_SEEDS.ordinal()] = 8;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.WHEAT_SEEDS.ordinal()] = 9;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.CARROTS.ordinal()] = 10;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.WHEAT.ordinal()] = 11;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.TALL_GRASS.ordinal()] = 12;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.BEETROOT.ordinal()] = 13;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.POTATO.ordinal()] = 14;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.POTATOES.ordinal()] = 15;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.MELON_STEM.ordinal()] = 16;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.PUMPKIN_STEM.ordinal()] = 17;} catch(NoSuchFieldError e) {}
        try {materialIds[Material.SWEET_BERRY_BUSH.ordinal()] = 18;} catch(NoSuchFieldError e) {}
    }
}
