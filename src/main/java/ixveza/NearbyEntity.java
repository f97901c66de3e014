/*
 * Holds one entity from a player's nearby-entity snapshot: its id, position, bounding box and
 * whether it is living, plus the PlayerData that recorded it.
 */
package ixveza;

import org.bukkit.util.Vector;

public class NearbyEntity {
    int entityId;
    Vector position;
    AxisAlignedBox box;
    boolean living;
    /**
     * Fixed at construction; the other fields stay package-writable.
     */
    final PlayerData owner;
    public NearbyEntity(PlayerData owner, int entityId, Vector position, AxisAlignedBox box, boolean living){
        this.owner = owner;
        this.entityId = entityId;
        this.position = position;
        this.box = box;
        this.living = living;
    }
    public int getEntityId(){
        return entityId;
    }
    public Vector getPosition(){
        return position;
    }
    public AxisAlignedBox getBox(){
        return box;
    }
    public boolean isLiving(){
        return living;
    }
}
