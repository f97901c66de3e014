// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private volatile double health = 20, maxHealth = 20;
    private final EntityEquipment equipment;
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private volatile boolean gliding;
    private boolean removeWhenFarAway = true;
    private int noDamageTicks, maximumNoDamageTicks = 20;

    public LivingEntity(EntityType type, Location l) { this(type, l, new EntityEquipment()); }

    LivingEntity(EntityType type, Location l, EntityEquipment equipment) {
        super(type, l);
        this.equipment = equipment;
    }

    public double getHealth() { return health; }

    public void setHealth(double h) {
        if (h < 0 || h > maxHealth) throw new IllegalArgumentException("Health value (" + h + ") must be between 0 and " + maxHealth);
        health = h;
        if (h == 0) dead = true;
    }

    public void setMaxHealth(double m) {
        if (m <= 0) throw new IllegalArgumentException("Max health amount (" + m + ") must be greater than 0");
        maxHealth = m;
        health = Math.min(health, m);
    }

    /**
     * Health is lowered directly, with no damage event, armour or no-damage-tick check, unlike the
     * server.
     */
    public void damage(double amount) {
        if (dead) return;
        setHealth(Math.max(0, health - amount));
    }

    public double getEyeHeight() { return type.height * 0.85; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
    public EntityEquipment getEquipment() { return equipment; }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean isGliding() { return gliding; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }
    /**
     * Does nothing here; on the server this plays the arm swing animation.
     */
    public void swingMainHand() {}
    public void setRemoveWhenFarAway(boolean remove) { removeWhenFarAway = remove; }
    public void setNoDamageTicks(int ticks) { noDamageTicks = ticks; }
    public void setMaximumNoDamageTicks(int ticks) { maximumNoDamageTicks = ticks; }
}
