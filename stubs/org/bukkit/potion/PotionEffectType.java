// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType): written for this project's tests and start, not the real server.
package org.bukkit.potion;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new ConcurrentHashMap<>();
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");

    static {
        // Only JUMP and these four types exist, so getByName gives null for any other effect,
        // while Bukkit knows every effect of the game.
        for (String n : new String[] {"SPEED", "SLOW", "LEVITATION", "SLOW_FALLING"}) new PotionEffectType(n);
    }

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }

    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }
}
