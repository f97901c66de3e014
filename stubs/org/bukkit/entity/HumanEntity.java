// Stand-in for the Bukkit API (org.bukkit.entity.HumanEntity): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    volatile boolean flying, allowFlight;

    HumanEntity(EntityType type, Location l) { super(type, l, new PlayerInventory()); }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR || allowFlight && flying;
    }

    public PlayerInventory getInventory() { return (PlayerInventory) getEquipment(); }
    /**
     * Always false here, while Bukkit reports whether the human is actually asleep.
     */
    public boolean isSleeping() { return false; }
}
