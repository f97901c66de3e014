/*
 * Pairs a world location with a block material, as returned by the owner's parseBlock and read by
 * BlockPreviewTask.
 */
package ixveza;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockSnapshot {
    Location location;
    Material material;
    final AuraMonitor owner;

    public BlockSnapshot(final AuraMonitor owner, final Location location, final Material material) {
        this.owner = owner;
        this.location = location;
        this.material = material;
    }
}
