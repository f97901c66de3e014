// Stand-in for the Bukkit API (org.bukkit.event.vehicle.VehicleExitEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Takes any Entity and extends Event, unlike Bukkit, whose vehicle is a Vehicle via VehicleEvent.
 */
public class VehicleExitEvent extends Event implements Cancellable {
    private final Entity vehicle;
    private final LivingEntity exited;

    public VehicleExitEvent(Entity vehicle, LivingEntity exited) {
        this.vehicle = vehicle;
        this.exited = exited;
    }

    public Entity getVehicle() { return vehicle; }

    public LivingEntity getExited() { return exited; }

    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
