package ixveza;

import org.bukkit.util.Vector;

public class PositionSample {
	final PlayerData owner;
	public Vector position;
	public AxisAlignedBox data;
	public PositionSample(PlayerData owner, Vector position, AxisAlignedBox data) {
		this.owner = owner;
		this.position = position;
		this.data = data;
	}
}
