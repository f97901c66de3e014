/*
 * Holds one tracking record, inactive and zeroed at creation, with a serial from the owner's
 * serialCounter; construction appends it to the owner's pending list.
 */
package ixveza;

import org.bukkit.Location;

public class TrackState {
	public double bias;
	public long lastTick;
	public long startTick;
	public boolean active;
	public Location origin;
	public Location target;
	public long serial;
	final PlayerData owner;

	public TrackState(final PlayerData owner) {
		bias = 0.0;
		lastTick = 0L;
		startTick = 0L;
		active = false;
		this.serial = owner.serialCounter++;
		this.owner = owner;
		this.owner.pending.add(this);
	}
}
