/*
 * Holds a horizontal and vertical value with a count for one PlayerData, set by the constructor
 * and still writable within the package.
 */
package ixveza;

public class Reading {
	double horizontal = 0.0, vertical = 0.0;
	int count = 0;
	final PlayerData owner;
	public Reading(PlayerData owner, double horizontal, double vertical, int count) {
		this.owner = owner;
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.count = count;
	}
}
