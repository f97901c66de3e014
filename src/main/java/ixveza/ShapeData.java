package ixveza;

import org.bukkit.Material;

public class ShapeData {
	double[] widths;
	double[] heights;

	public boolean uniformWidth = false;
	public boolean uniformHeight = false;

	public boolean solid = false;

	final BlockTable owner;

	Material material;

	public ShapeData(BlockTable owner, double width, double height, double[] widthExt,
			double[] heightExt) {
		this(owner, width, height, widthExt, heightExt, false);
	}

	public ShapeData(BlockTable owner, double width, double height, double[] widthExt,
			double[] heightExt, boolean solid) {
		this.owner = owner;
		this.solid = solid;
		if (widthExt != null) {
			this.widths = widthExt;
			uniformWidth = true;
		} else {
			this.widths = new double[1];
			this.widths[0] = width;
		}

		if (heightExt != null) {
			this.heights = heightExt;
			this.uniformHeight = true;
		} else {
			this.heights = new double[1];
			this.heights[0] = height;
		}

	}

	public double getHeight(int data) {
		if (!this.uniformHeight)
			return (this.heights[0]);
		return (this.heights[data]);
	}

	public double getWidth(int data) {
		if (!this.uniformWidth)
			return (this.widths[0]);

		return (this.widths[data]);
	}

}
