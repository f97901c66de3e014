// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffect): written for this project's tests and start, not the real server.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int amplifier;

    /**
     * The duration is dropped here, unlike Bukkit, which keeps it for getDuration.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getAmplifier() { return amplifier; }
}
