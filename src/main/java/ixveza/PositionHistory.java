/*
 * Keeps a player's recent positions and bounding boxes keyed by the millisecond they were
 * recorded, capped at 60 entries; the one-argument form stores a newly built AxisAlignedBox.
 */
package ixveza;

import java.util.TreeMap;

import org.bukkit.util.Vector;

public class PositionHistory {
	final PlayerData owner;
	public TreeMap<Long, PositionSample> samples;

	public PositionHistory(final PlayerData owner) {
		this.owner = owner;
		this.samples = new TreeMap<Long, PositionSample>();
	}

	public void record(final Vector position, final AxisAlignedBox box) {
		this.samples.put(System.currentTimeMillis(), new PositionSample(this.owner, position, box));
		// TreeMap keys sort by time, so firstKey is the oldest: a 61st sample evicts it and leaves
		// 60. Two samples in the same millisecond share a key, and the later one replaces the
		// earlier.
		if (this.samples.keySet().size() > 60) {
			this.samples.remove(this.samples.firstKey());
		}
	}

	public void record(final Vector position) {
		final AxisAlignedBox box = new AxisAlignedBox();
		this.samples.put(System.currentTimeMillis(), new PositionSample(this.owner, position, box));
		if (this.samples.keySet().size() > 60) {
			this.samples.remove(this.samples.firstKey());
		}
	}
}
