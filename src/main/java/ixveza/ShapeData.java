/*
 * Stores a block shape's width and height, either as one fixed value or as arrays indexed by the
 * block's data value, and returns the right value for a given data.
 */
package ixveza;

import org.bukkit.Material;

public class ShapeData {
	double[] widths;
	double[] heights;

	public boolean widthByData = false;
	public boolean heightByData = false;

	public boolean solid = false;

	final BlockTable owner;

	Material material;

	public ShapeData(BlockTable owner, double width, double height, double[] widthsByData,
			double[] heightsByData) {
		this(owner, width, height, widthsByData, heightsByData, false);
	}

	public ShapeData(BlockTable owner, double width, double height, double[] widthsByData,
			double[] heightsByData, boolean solid) {
		this.owner = owner;
		this.solid = solid;
		// A non-null array switches that dimension to lookup by data and ignores the single value;
		// otherwise the value is stored in a one-element array, which the getters read at index 0.
		if (widthsByData != null) {
			this.widths = widthsByData;
			widthByData = true;
		} else {
			this.widths = new double[1];
			this.widths[0] = width;
		}

		if (heightsByData != null) {
			this.heights = heightsByData;
			this.heightByData = true;
		} else {
			this.heights = new double[1];
			this.heights[0] = height;
		}

	}

	/**
	 * When heightByData is set, data must be a valid index: with heights {0.5, 1.0}, data 1
	 * returns 1.0 and data 2 throws ArrayIndexOutOfBoundsException.
	 */
	public double getHeight(int data) {
		if (!this.heightByData)
			return (this.heights[0]);
		return (this.heights[data]);
	}

	public double getWidth(int data) {
		if (!this.widthByData)
			return (this.widths[0]);

		return (this.widths[data]);
	}

}
