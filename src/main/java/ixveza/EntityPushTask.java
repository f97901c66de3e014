package ixveza;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Measures how far a player's actual movement after a push differs from the push's expected
 * velocity, then scores the knockback check. Axes are handled in order X, Y, Z. When
 * check.isBlocked reports the expected push along an axis as obstructed from start, that axis is
 * zeroed in both vectors, so a wall is not counted as missing knockback. A distance under the
 * configured threshold (default 0.03) lowers the violation level by 0.5 with no report. A larger
 * one raises it by 1 and passes the new level to ViolationCommandHandler against a configured
 * limit (default 5). The shared GrappleHook.enabled flag switches to a second mode without
 * blocking tests or scoring.
 */
class EntityPushTask implements Runnable {
	final Vector start;
	final Player player;
	final Vector expected;
	final Vector actual;
	final PlayerData data;
	final KnockbackCheck check;
	private static final String[] strings;

	// decode the string table
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 6;
		int index = -1;
		boolean secondPart = false;
		while (length > 0) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 60;
					break;
				case 4:
					key = 127;
					break;
				case 5:
					key = 78;
					break;
				default:
					key = 40;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < length) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			partLength = 10;
			index = -1;
			secondPart = true;
		}
		strings = decoded;
	}
	
	EntityPushTask(KnockbackCheck check, Vector start, Player player, Vector expected, Vector actual, PlayerData data) {
		this.check = check;
		this.start = start;
		this.player = player;
		this.expected = expected;
		this.actual = actual;
		this.data = data;
	}

	@Override
	public void run() {
		boolean hookEnabled = GrappleHook.enabled;
		World world = player.getWorld();
		double expectedX = expected.getX();
		double actualX = actual.getX();
		double expectedY;
		// With the hook flag set, the blocking test is skipped and expectedY takes the X component
		// instead of expected.getY().
		if(hookEnabled){
			expectedY = expectedX;
		} else {
			//avoid blocked movement
			if(expectedX != 0 && check.isBlocked(player, start.toLocation(world), new Vector(expectedX, 0, 0))){
				expectedX = 0;
				actualX = 0;
			}
			expectedY = expected.getY();
		}
		double actualY = actual.getY();
		double expectedZ;
		if(hookEnabled){
			expectedZ = expectedY;
		} else {
			//avoid blocked movement
			if(expectedY != 0 && check.isBlocked(player, start.toLocation(world), new Vector(0, expectedY, 0))){
				expectedY = 0;
				actualY = 0;
			}
			expectedZ = expected.getZ();
		}
		double actualZ = actual.getZ();
		//avoid blocked movement
		if(expectedZ != 0 && (hookEnabled || check.isBlocked(player, start.toLocation(world), new Vector(0, 0, expectedZ)))){
			expectedZ = 0;
			actualZ = 0;
		}
		
		// Example: expected (0.4, 0, 0.3) against actual (0.38, 0, 0.29) gives sqrt(0.0004 +
		// 0.0001) ≈ 0.022, which is below the 0.03 default and passes.
		double result = new Vector(expectedX, expectedY, expectedZ).distance(new Vector(actualX, actualY, actualZ));
		boolean report = true;
		if(!hookEnabled){
			//the motion changed as the push says
			if(result < check.config.getDouble(check.configPath(strings[3]), 0.03D)){
				check.sendMessage(data, strings[0]);
				check.addViolation(data.getTracker(), -0.5);
				report = false;
			} else {
				check.sendMessage(data, strings[5]);
				// result is replaced by the level addViolation returns, so the reporter gets that
				// level rather than the distance.
				result = check.addViolation(data.getTracker(), 1);
			}
		}
		// In hook mode the raw distance is reported unchanged.
		if(report){
			ViolationCommandHandler reporter = ViolationCommandHandler.getInstance();
			if(reporter.checkViolationSync(player, strings[4], strings[2], result, check.config.getDouble(check.configPath(strings[1]), 5))){
			}
		}
		// While Config.active holds, each run flips the shared flag, so successive tasks alternate
		// between the two modes.
		if(Config.active) {
			GrappleHook.enabled = !hookEnabled;
		}
	}

}
