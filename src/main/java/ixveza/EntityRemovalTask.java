/*
 * When run, removes one living entity from the world and then drops it from the owner's entities
 * collection.
 */
package ixveza;

import org.bukkit.entity.LivingEntity;

class EntityRemovalTask implements Runnable {
    final LivingEntity entity;
    final AuraMonitor owner;

    EntityRemovalTask(final AuraMonitor owner, final LivingEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void run() {
        this.entity.remove();
        this.owner.entities.remove(this.entity);
    }
}
