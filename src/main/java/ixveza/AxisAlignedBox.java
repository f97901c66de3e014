/*
 * An axis-aligned box of doubles. It is built from two corners, a Bukkit BoundingBox or an entity,
 * merged with add or union, padded with grow, and tested for overlap with another box or with a
 * ray. The no-arg box is empty and acts as the identity for add, so boxes can be accumulated
 * starting from it. The corner constructors always order the minimum below the maximum.
 */
package ixveza;

import org.bukkit.entity.Entity;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

// an axis-aligned box; an empty box (no-arg) holds nothing until add()
public class AxisAlignedBox {
	public double minX, minY, minZ, maxX, maxY, maxZ;
	/**
	 * Set only by the no-arg constructor and cleared by the first add of a non-empty box. An empty
	 * box overlaps and intersects nothing.
	 */
	boolean empty;

	// boxes are plain numbers: nothing to look up at start
	public static void init() {
	}

	public static AxisAlignedBox of(Entity entity) {
		return new AxisAlignedBox(entity.getBoundingBox());
	}

	public AxisAlignedBox() {
		empty = true;
	}

	/**
	 * Corners may come in any order. For example, (2,0,5) and (1,3,4) give a minimum of (1,0,4)
	 * and a maximum of (2,3,5).
	 */
	public AxisAlignedBox(double x1, double y1, double z1, double x2, double y2, double z2) {
		minX = Math.min(x1, x2);
		minY = Math.min(y1, y2);
		minZ = Math.min(z1, z2);
		maxX = Math.max(x1, x2);
		maxY = Math.max(y1, y2);
		maxZ = Math.max(z1, z2);
	}

	public AxisAlignedBox(Vector a, Vector b) {
		this(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
	}

	public AxisAlignedBox(BoundingBox box) {
		this(box.getMinX(), box.getMinY(), box.getMinZ(), box.getMaxX(), box.getMaxY(), box.getMaxZ());
	}

	/**
	 * Changes this box and returns it for chaining. Adding an empty box changes nothing, and
	 * adding to an empty box copies the other box's bounds.
	 */
	public AxisAlignedBox add(AxisAlignedBox other) {
		if (other.empty)
			return this;
		if (empty) {
			minX = other.minX; minY = other.minY; minZ = other.minZ;
			maxX = other.maxX; maxY = other.maxY; maxZ = other.maxZ;
			empty = false;
			return this;
		}
		minX = Math.min(minX, other.minX);
		minY = Math.min(minY, other.minY);
		minZ = Math.min(minZ, other.minZ);
		maxX = Math.max(maxX, other.maxX);
		maxY = Math.max(maxY, other.maxY);
		maxZ = Math.max(maxZ, other.maxZ);
		return this;
	}

	public AxisAlignedBox copy() {
		// Starting from an empty box makes add copy all six bounds, so later changes to either box
		// don't affect the other. Copying an empty box gives an empty box.
		return new AxisAlignedBox().add(this);
	}

	public AxisAlignedBox union(AxisAlignedBox other) {
		// Copies first, so neither operand is changed.
		return copy().add(other);
	}

	/**
	 * Changes the box in place. For example, grow(0.1) on a 0..1 box gives -0.1..1.1; a negative
	 * amount shrinks it.
	 */
	public AxisAlignedBox grow(double amount) {
		minX -= amount; minY -= amount; minZ -= amount;
		maxX += amount; maxY += amount; maxZ += amount;
		return this;
	}

	public AxisAlignedBox expand(double amount) {
		// Same as grow, including the in-place change.
		return grow(amount);
	}

	public boolean overlaps(AxisAlignedBox o) {
		// The comparisons are strict, so boxes that only share a face don't overlap.
		return !empty && !o.empty && minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
	}

	// whether the ray from start towards end meets the box within radius of start (slab test)
	public boolean intersects(Vector start, Vector end, double radius) {
		if (empty)
			return false;
		double[] s = { start.getX(), start.getY(), start.getZ() };
		double[] d = { end.getX() - s[0], end.getY() - s[1], end.getZ() - s[2] };
		double[] min = { minX, minY, minZ };
		double[] max = { maxX, maxY, maxZ };
		// t is measured in multiples of the start-to-end vector. Dividing radius by that vector's
		// length caps the ray at radius blocks: with end 1 block away and radius 3, t1 is 3, so
		// the ray reaches past end.
		double t0 = 0, t1 = radius / Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
		for (int i = 0; i < 3; i++) {
			// A ray parallel to this axis can only hit if its start already lies between this
			// axis's bounds.
			if (Math.abs(d[i]) < 1e-9) {
				if (s[i] < min[i] || s[i] > max[i])
					return false;
				continue;
			}
			// a and b are where the ray crosses this axis's two planes. For example, start x 0,
			// direction x 2 and a box spanning x 1..3 give a = 0.5 and b = 1.5. [t0, t1] keeps the
			// stretch inside every axis seen so far, and it is empty once t0 exceeds t1.
			double a = (min[i] - s[i]) / d[i], b = (max[i] - s[i]) / d[i];
			t0 = Math.max(t0, Math.min(a, b));
			t1 = Math.min(t1, Math.max(a, b));
			if (t0 > t1)
				return false;
		}
		return true;
	}

	public Vector center() {
		return new Vector((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
	}

	public Vector getCenter() {
		return center();
	}

	public Vector getMinimum() {
		return new Vector(minX, minY, minZ);
	}

	public Vector getMaximum() {
		return new Vector(maxX, maxY, maxZ);
	}

	public double getMinX() { return minX; }
	public double getMinY() { return minY; }
	public double getMinZ() { return minZ; }
	public double getMaxX() { return maxX; }
	public double getMaxY() { return maxY; }
	public double getMaxZ() { return maxZ; }
}
