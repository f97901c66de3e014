// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {
    protected Entity entity;

    public EntityEvent(Entity what) { entity = what; }

    public Entity getEntity() { return entity; }
}
