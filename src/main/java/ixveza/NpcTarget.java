/*
 * Wraps the fake target shown to a player. That target is either a real LivingEntity or, when none
 * was given, the player's personal NPC in the owner's spawner map. The entityMissing flag is fixed
 * at construction and picks which path moveTo, despawn and swingArm take.
 */
package ixveza;

import dev.sergiferry.playernpc.api.NPC;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class NpcTarget {
    public Player player;
    public LivingEntity entity;
    public boolean entityMissing;
    final AuraMonitor owner;

    public NpcTarget(final AuraMonitor owner, final Player player, final LivingEntity entity) {
        this.owner = owner;
        this.player = player;
        this.entityMissing = (entity == null);
        this.entity = entity;
    }

    public void moveTo(final Location location) {
        // In the NPC case, it teleports and updates only if the spawner still holds an NPC for
        // this player.
        if (this.entityMissing) {
            if (this.owner.spawner.npcs.containsKey(this.player)) {
                ((NPC.Personal)this.owner.spawner.npcs.get(this.player)).teleport(location);
                ((NPC.Personal)this.owner.spawner.npcs.get(this.player)).update();
            }
            return;
        }
        if (this.entity == null) {
            return;
        }
        // A dead entity is despawned instead of moved.
        if (this.entity.isDead()) {
            this.despawn();
            return;
        }
        this.entity.teleport(location);
        // Each move also clears fall distance and sets health back to 20.0.
        this.entity.setFallDistance(0.0f);
        this.entity.setHealth(20.0);
    }

    public void despawn() {
        if (this.entityMissing) {
            this.owner.spawner.removeNpc(this.player);
        }
        if (this.entity == null) {
            return;
        }
        this.entity.remove();
    }

    public void swingArm() {
        if (this.entityMissing) {
            return;
        }
        // On servers without swingMainHand, the NoSuchMethodError is swallowed and no swing
        // happens.
        try {
            this.entity.swingMainHand();
        }
        catch (NoSuchMethodError e) {}
    }
}
