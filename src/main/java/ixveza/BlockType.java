/*
 * Classifies a Material by the ending of its name, trying kinds in declared order; a name that
 * ends in none of them gives OTHER.
 */
package ixveza;

import org.bukkit.Material;

// a material's kind under its old and new names
public enum BlockType {
	COBWEB, FIREWORK_ROCKET, OTHER;

	public static BlockType fromMaterial(Material material) {
		String name = material.name();
		for (BlockType type : values()) {
			if (name.endsWith(type.name()))
				return type;
		}
		return OTHER;
	}
}
