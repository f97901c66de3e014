/*
 * Knows the heights of some blocks that are not full cubes and tests whether a player stands on
 * something. The constructor stores itself as both the static instance and segment, and fills the
 * shared shapes map, so it must run before isOnGround reads that map. isOnGround samples points
 * 0.3 to either side of the position, just below the feet.
 */
package ixveza;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

// the shapes of blocks that are not full cubes, and the ground test built on them
public class BlockTable {
	public static BlockTable instance;
	public static BlockTable segment;
	public static Map<Material, ShapeData> shapes = new HashMap<Material, ShapeData>();
	// the lowest block height of a world
	public double minY = -64;
	final CheckId id;

	public BlockTable(CheckId id) {
		this.id = id;
		instance = this;
		segment = this;
		// Eight snow heights, one for each eighth of a block.
		double[] layers = { 0.125, 0.25, 0.375, 0.5, 0.625, 0.75, 0.875, 1.0 };
		shapes.put(Material.SNOW, new ShapeData(this, 1, 0, null, layers));
		shapes.put(Material.FARMLAND, new ShapeData(this, 1, 0.9375, null, null));
		shapes.put(Material.DIRT_PATH, new ShapeData(this, 1, 0.9375, null, null));
		shapes.put(Material.LILY_PAD, new ShapeData(this, 1, 0.09375, null, null));
	}

	// whether a solid block or a shape lies under the player's feet at pos
	public boolean isOnGround(Player player, PlayerData data, Vector pos) {
		for (double dx = -0.3; dx <= 0.3; dx += 0.6) {
			for (double dz = -0.3; dz <= 0.3; dz += 0.6) {
				Location feet = new Location(player.getWorld(), pos.getX() + dx, pos.getY() - 0.01, pos.getZ() + dz);
				Material material = feet.getBlock().getType();
				// A known shape gives its height at index 0, any other solid block gives 1 and a
				// non-solid block gives 0. For example, farmland in block Y 64 tops out at
				// 64.9375.
				double top = feet.getBlockY() + (shapes.containsKey(material) ? shapes.get(material).getHeight(0) : material.isSolid() ? 1 : 0);
				// Counts as ground when the top is above the sample point, taken 0.01 below the
				// feet, by less than 0.5. Feet at 64.9375 on that farmland sample 64.9275, which
				// is 0.01 under the top, so the player is on ground.
				if (top > feet.getY() && top - feet.getY() < 0.5)
					return true;
			}
		}
		return false;
	}
}
