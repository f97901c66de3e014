/*
 * Tracks an adaptive speed level, starting at 13 and kept between 11 and 18, plus a running total
 * that never drops below zero.
 */
package ixveza;

public class SpeedModel {
	final PlayerData owner;
	private double total;
	private double level;

	public SpeedModel(final PlayerData owner) {
		this.owner = owner;
		this.level = 13.0;
		this.total = 0.0;
	}

	/**
	 * Example: level 13, speed 8, amount 0.5 gives 13 - 0.46 = 12.54. A speed of 20 first lifts
	 * the level to 20, and the cap then cuts it to 18.
	 */
	public double adjust(final double speed, final double amount) {
		if (speed > 10.0) {
			this.level += amount;
		} else {
			this.level -= amount - 0.04;
		}
		if (speed > this.level) {
			this.level = speed;
		}
		if (this.level < 11.0) {
			this.level = 11.0;
		}
		if (this.level > 18.0) {
			this.level = 18.0;
		}
		return this.level;
	}

	public double accumulate(final double percentage) {
		this.total += percentage;
		if (this.total < 0.0) {
			this.total = 0.0;
		}
		return this.total;
	}
}
