/*
 * Holds a mutable count, starting at zero, tied to one PlayerData.
 */
package ixveza;

public class Counter {
	public int count;
	final PlayerData owner;

	public Counter(final PlayerData owner) {
		this.count = 0;
		this.owner = owner;
	}
}
