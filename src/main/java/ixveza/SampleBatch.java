/*
 * Groups position vectors under a serial taken from the owner's batchCounter; building one appends
 * it to the owner's sampleBatches, so creation alone registers it.
 */
package ixveza;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

public class SampleBatch {
	public List<Vector> entries;
	public long serial;
	final PlayerData owner;

	public SampleBatch(final PlayerData owner) {
		this.entries = new ArrayList<Vector>();
		this.serial = owner.batchCounter++;
		this.owner = owner;
		this.owner.sampleBatches.add(this);
	}
}
