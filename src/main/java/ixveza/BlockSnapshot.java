package ixveza;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockSnapshot {
    Location location;
    Material material;
    final AuraMonitor owner;

    public BlockSnapshot(final AuraMonitor h, final Location location, final Material material) {
        this.owner = h;
        this.location = location;
        this.material = material;
    }
}
