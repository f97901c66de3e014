package ixveza;

import java.util.ArrayList;
import java.util.List;

public class SampleBatch {
	public List entries;
	public long serial;
	final PlayerData owner;

	public SampleBatch(final PlayerData owner) {
		this.entries = new ArrayList();
		this.serial = owner.batchCounter++;
		this.owner = owner;
		this.owner.sampleBatches.add(this);
	}
}
