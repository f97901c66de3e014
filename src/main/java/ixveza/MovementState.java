/*
 * Holds one snapshot of a player's movement figures, zeroed at construction; building one adds it
 * to the owner's movementStates, so creation alone registers it.
 */
package ixveza;

import org.bukkit.Location;

public class MovementState {
	public Location lastLocation;
	public long lastSeen;
	public boolean onGround;
	public double distance;
	public double speed;
	public double verticalSpeed;
	public double horizontalSpeed;
	public double lastY;
	public int ticks;
	public int hits;
	public int violations;
	public long serial;
	final PlayerData owner;

	public MovementState(final PlayerData owner) {
		this.lastSeen = 0L;
		this.onGround = false;
		this.distance = 0.0;
		this.lastY = 0.0;
		this.speed = 0.0;
		this.verticalSpeed = 0.0;
		this.horizontalSpeed = 0.0;
		this.ticks = 0;
		this.hits = 0;
		this.violations = 0;
		// Post-increment: with stateCounter at 4 this state gets serial 4 and the counter moves to
		// 5, so each state of one owner gets its own serial.
		this.serial = owner.stateCounter++;
		this.owner = owner;
		this.owner.movementStates.add(this);
	}
}
