package ixveza;

import org.bukkit.Location;

public class AngleUtils {
	public static double verticalAngle(Location l1,Location l2) {
		return Math.abs(
				Math.toDegrees(
						Math.atan2(
								l1.getY()-l2.getY(), distanceXZ(l1,l2))));
	}

	public static double distance(Location l1,Location l2) {
		return l1.distance(l2);
	}

	public static double distanceXZ(Location l1,Location l2) {
		return Math.hypot(l1.getX()-l2.getX(), l1.getZ()-l2.getZ());
	}
}
