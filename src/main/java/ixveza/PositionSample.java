package ixveza;

import org.bukkit.util.Vector;

public class PositionSample {
	final PlayerData owner;
	public Vector position;
	public BoundingBox2 data;
	public PositionSample(PlayerData owner, Vector position, BoundingBox2 data) {
		this.owner = owner;
		this.position = position;
		this.data = data;
	}
}
