/*
 * Holds a block's material, data value and location and turns them into an axis-aligned collision
 * box. computeCollisionBox takes the base size from the material's solidity or from a BlockTable
 * shape entry. It then raises or extends the box according to classifyMaterial, which sorts
 * materials by keywords built in the static initializer. A null material yields an empty box, and
 * a null other block skips the second step.
 */
package ixveza;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A cache of information about a particular block.
 */
public class CollisionBlock {
	boolean solid = false;
	private int data = 0;
	private Material material = Material.AIR;
	Location location;

	public CollisionBlock(Material material, int data, Location location) {
		this.material = material;
		this.data = data;
		this.location = location;
	}

	/**
	 * Width and height come from the material's BlockTable.shapes entry, looked up by data, when
	 * one exists; otherwise a solid material is 1 by 1, and a non-solid material without an entry
	 * gets an empty box. A class 1 material adds 0.5 to the top, so a solid class 1 block with no
	 * entry spans y to y + 1.5.
	 */
	public AxisAlignedBox computeCollisionBox(CollisionBlock other) {

		AxisAlignedBox box = null;
		if (this.material == null) {
			return (new AxisAlignedBox());
		}
		int type = this.classifyMaterial(this.material);
		double yAdd = 0;
		switch (type) {
		case 1:
			yAdd = .5;
			break;
		default:
			break;
		}
		boolean isSolid = false;
		{
			isSolid = this.material.isSolid();
		}

		if (isSolid || BlockTable.shapes.containsKey(this.material)) {
			double width = 1;
			double height = 1;

			if (BlockTable.shapes.containsKey(this.material)) {
				width = BlockTable.shapes.get(this.material).getWidth(data);
				height = BlockTable.shapes.get(this.material).getHeight(data);
			}

			// The same width is used on X and Z, so the box is square in plan.
			box = new AxisAlignedBox(this.location.getBlockX(), this.location.getBlockY(),
					this.location.getBlockZ(), this.location.getBlockX() + width,
					this.location.getBlockY() + height + yAdd, this.location.getBlockZ() + width);
		} else {
			box = new AxisAlignedBox();
		}

		if (other == null) {
			return box;
		}

		// The other block's class decides this step: for class 1, a full-width, half-height box at
		// this block's own position is passed to box.add.
		switch (this.classifyMaterial(other.material)) {
		case 1:
			box.add(new AxisAlignedBox(this.location.getBlockX(), this.location.getBlockY(),
					this.location.getBlockZ(), this.location.getBlockX() + 1.0,
					this.location.getBlockY() + .5, this.location.getBlockZ() + 1.0));
			break;
		default:
			break;
		}

		return box;
	}

	public Material getMaterial() {
		return material;
	}

	public int getData() {
		return this.data;
	}

	/**
	 * Keywords matched against material names by classifyMaterial, decoded
	 * when the class is loaded.
	 */
	private static final String[] keywords;

	static {
		// Each part of encoded is XORed character by character with a mask that repeats every
		// seven positions, then interned. The first part is 5 characters long, and each later
		// length is read from the single character that follows the previous part, which pos++
		// then skips. At most three parts fit in decoded.
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int len = encoded.length();
		int partLen = 5;
		int pos = -1;
		while (len > 0) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLen).toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				int mask;
				switch (idx % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 105;
					break;
				}
				chars[idx] = (char) (chars[idx] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLen) >= len) {
				break;
			}
			partLen = encoded.charAt(pos);
		}
		keywords = decoded;
	}

	/**
	 * Classifies a material by the keywords contained in its name.
	 * 
	 * @return 1 or 2 depending on the matching keyword, 0 if none matches
	 */
	public int classifyMaterial(Material material) {
		// A null material is class 0, so computeCollisionBox handles it like any unmatched
		// material.
		if (material == null) {
			return (0);
		}
		String name = material.toString();

		// keywords[0] and keywords[2] are tested before keywords[1], so a name that matches both
		// groups is class 1.
		if (name.contains(this.keywords[0]) || name.contains(this.keywords[2])) {
			return 1;
		} else if (name.contains(this.keywords[1])) {
			return 2;
		} else {
			return 0;
		}
	}

}
