/*
 * Measures two locations against each other: full straight-line distance, horizontal distance
 * ignoring height, and the unsigned vertical angle in degrees worked out from the height
 * difference.
 */
package ixveza;

import org.bukkit.Location;

public class AngleUtils {
	public static double verticalAngle(Location from,Location to) {
		// Because the result is absolute, looking up or down by the same amount gives the same
		// value; a 3-block drop over 4 blocks horizontally gives about 36.87 degrees.
		return Math.abs(
				Math.toDegrees(
						Math.atan2(
								from.getY()-to.getY(), distanceXZ(from,to))));
	}

	public static double distance(Location from,Location to) {
		return from.distance(to);
	}

	public static double distanceXZ(Location from,Location to) {
		return Math.hypot(from.getX()-to.getX(), from.getZ()-to.getZ());
	}
}
