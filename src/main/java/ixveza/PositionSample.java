/*
 * Pairs one recorded position vector with its bounding box for a PlayerData; PositionHistory
 * stores these by time.
 */
package ixveza;

import org.bukkit.util.Vector;

public class PositionSample {
	final PlayerData owner;
	public Vector position;
	public AxisAlignedBox box;
	public PositionSample(PlayerData owner, Vector position, AxisAlignedBox box) {
		this.owner = owner;
		this.position = position;
		this.box = box;
	}
}
