/*
 * Judges one recorded movement of a player against an allowed distance. Past that distance it
 * drags the player back, raises the speed model's level and reports it. With GrappleHook.enabled
 * off, it first skips dead, mounted, levitating or recently flying players and drops the state
 * from the player's list. A seven-entry string table is filled at class load from two sources in
 * turn.
 */
package ixveza;

import org.bukkit.entity.Player;

class SpeedEvaluationTask implements Runnable {
	final PlayerData data;
	final MovementState state;
	final Player player;
	final SpeedCheck check;
	private static final String[] strings;

	// decode the string table
	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 9;
		int index = -1;
		boolean secondPart = false;
		// The first source fills the leading entries, then the loop switches to the second source,
		// whose first chunk is 5 characters, and count keeps rising. secondPart stops the loop
		// after that pass, and a first source of zero length means the loop never runs.
		while (length > 0) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 82;
					break;
				case 4:
					key = 38;
					break;
				case 5:
					key = 27;
					break;
				default:
					key = 29;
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
			partLength = 5;
			index = -1;
			secondPart = true;
		}
		strings = decoded;
	}

	SpeedEvaluationTask(SpeedCheck check, PlayerData data, MovementState state, Player player) {
		super();
		this.check = check;
		this.data = data;
		this.state = state;
		this.player = player;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		PlayerMonitor tracker = data.getTracker();
		if(!flag){
			if(tracker.isDead() || tracker.isInVehicle() || tracker.hasLevitation() || tracker.isRecentlyFlying()) return; //don't report these instances
			// The state is removed only on this path, and with the flag on it stays in
			// movementStates.
			data.movementStates.remove(state);
		}
		double distance = state.distance;
		// speedModel.adjust derives the allowed distance from the measured distance and the
		// configured base, which defaults to 0.28.
		double allowedDistance = data.speedModel.adjust(distance, check.config.getDouble(check.configPath(strings[4]), 0.28D));
		boolean jumpBoost = tracker.hasJumpBoost();
		boolean report;
		if(flag){
			// With the flag on, any distance other than the stored highest counts as a report, and
			// highestDistance is neither raised nor reset.
			report = distance != check.highestDistance;
		} else {
			if(jumpBoost){
				// Jump boost widens the limit by 20% per amplifier step plus one. For example,
				// amplifier 1 on a 0.3 limit gives 0.3 + 0.3 * 0.2 * 2 = 0.42.
				allowedDistance += allowedDistance * 0.2D * (tracker.getJumpBoostAmplifier() + 1);
			}
			check.sendMessage(data, strings[2] + distance + strings[3] + allowedDistance);
			report = distance > allowedDistance;
			//remember the highest distance, reset once it passes 25
			if(distance > check.highestDistance){
				check.highestDistance = distance;
			}
			// highestDistance belongs to the check, so it is shared by every player evaluated, and
			// it returns to 0 once it passes 25.
			if(check.highestDistance > 25.0D){
				check.highestDistance = 0.0D;
			}
		}
		if(report){
			// The player is pulled back to the state's last location before the level is raised.
			DragBackListener.instance.scheduleDragBack(player, state.lastLocation, strings[6], state.lastSeen, true);
			double level = data.speedModel.accumulate(1);
			if(ViolationCommandHandler.getInstance().checkViolationSync(player, strings[1], strings[5], level, check.config.getDouble(check.configPath(strings[0]), 10))){
				// After a punishment (level past the limit, 10 by default), the negative of the
				// returned level is accumulated, taking the model back by that whole amount.
				data.speedModel.accumulate(-level);
			}
		}
	}

}
