// Stand-in for the Bukkit API (org.bukkit.entity.Entity): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    /**
     * Ids come from a shared counter, so every entity's UUID is fixed and predictable, unlike the
     * server, which gives entities random UUIDs.
     */
    private final UUID uuid = new UUID(0, id);
    final EntityType type;
    private volatile Location location;
    private volatile Vector velocity = new Vector();
    private volatile boolean onGround;
    volatile boolean dead;
    private volatile float fallDistance;
    private volatile int fireTicks;
    private String customName;
    private boolean customNameVisible;
    private volatile Entity vehicle;
    private final List<Entity> passengers = new CopyOnWriteArrayList<>();

    protected Entity(EntityType type, Location l) {
        this.type = type;
        location = l.clone();
        onGround = l.clone().add(0, -0.001, 0).getBlock().getType().isCollidable();
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }

    public void setLocationRaw(Location l) {
        Location old = location;
        if (old.getWorld() != l.getWorld() && old.getWorld().getEntities().contains(this)) {
            old.getWorld().removeEntity(this);
            l.getWorld().addEntity(this);
        }
        if (!onGround && l.getY() < old.getY()) fallDistance += (float) (old.getY() - l.getY());
        location = l.clone();
    }

    public boolean teleport(Location l) { return teleport(l, TeleportCause.PLUGIN); }

    /**
     * Unlike CraftBukkit, which refuses to teleport an entity that carries passengers and
     * dismounts it from its vehicle first, this stub checks only for death.
     */
    public boolean teleport(Location l, TeleportCause cause) {
        if (dead) return false;
        setLocationRaw(l);
        fallDistance = 0;
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public boolean isOnGround() { return onGround; }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
        if (onGround) fallDistance = 0;
    }

    public float getFallDistance() { return fallDistance; }
    public void setFallDistance(float d) { fallDistance = d; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead && getWorld().getEntities().contains(this); }

    public void remove() {
        dead = true;
        eject();
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
        getWorld().removeEntity(this);
    }

    public BoundingBox getBoundingBox() {
        Location l = location;
        double w = type.width / 2;
        return new BoundingBox(l.getX() - w, l.getY(), l.getZ() - w, l.getX() + w, l.getY() + type.height, l.getZ() + w);
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        BoundingBox b = getBoundingBox();
        BoundingBox area = new BoundingBox(b.getMinX() - x, b.getMinY() - y, b.getMinZ() - z, b.getMaxX() + x, b.getMaxY() + y, b.getMaxZ() + z);
        List<Entity> out = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) if (e != this && e.getBoundingBox().overlaps(area)) out.add(e);
        return out;
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }

    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passenger.vehicle != null) return false;
        passenger.vehicle = this;
        passengers.add(passenger);
        return true;
    }

    public boolean eject() {
        if (passengers.isEmpty()) return false;
        for (Entity p : passengers) p.vehicle = null;
        passengers.clear();
        return true;
    }
}
