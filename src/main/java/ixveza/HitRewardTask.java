package ixveza;

import org.bukkit.entity.Player;

class HitRewardTask implements Runnable {
	final PlayerData data;
	final MovementState state;
	final Player player;
	final SpeedCheck plugin;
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

	HitRewardTask(SpeedCheck plugin, PlayerData data, MovementState state, Player player) {
		super();
		this.plugin = plugin;
		this.data = data;
		this.state = state;
		this.player = player;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		PlayerMonitor tracker = data.getTracker();
		if(!flag){
			if(tracker.isOnIce() || tracker.isTeleported() || tracker.hasLevitation() || tracker.isValidated()) return; //don't report these instances
			data.movementStates.remove(state);
		}
		double fallDistance = state.fallDistance;
		double allowedHurt = data.speedModel.adjust(fallDistance, plugin.config.getDouble(plugin.configPath(strings[4]), 0.28D));
		boolean jumpBoost = tracker.hasJumpBoost();
		boolean report;
		if(flag){
			report = fallDistance != plugin.highestFall;
		} else {
			if(jumpBoost){
				allowedHurt += allowedHurt * 0.2D * (tracker.getAirTicks() + 1);
			}
			plugin.sendMessage(data, strings[2] + fallDistance + strings[3] + allowedHurt);
			report = fallDistance > allowedHurt;
			//remember the highest fall, reset once it passes 25
			if(fallDistance > plugin.highestFall){
				plugin.highestFall = fallDistance;
			}
			if(plugin.highestFall > 25.0D){
				plugin.highestFall = 0.0D;
			}
		}
		if(report){
			DragBackListener.instance.scheduleDragBack(player, state.lastLocation, strings[6], state.lastSeen, true);
			double hurt = data.speedModel.accumulate(1);
			if(ViolationCommandHandler.getInstance().checkViolationSync(player, strings[1], strings[5], hurt, plugin.config.getDouble(plugin.configPath(strings[0]), 10))){
				data.speedModel.accumulate(-hurt);
			}
		}
	}

}
