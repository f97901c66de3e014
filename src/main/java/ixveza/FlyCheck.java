/*
 * Detects players who fall without taking fall damage. Each move first asks isSupported whether
 * something holds the player up. If so, a position half a block below the destination is recorded
 * as the baseline. Otherwise the drop from that recorded height, less a configured allowance, is
 * compared with the server's fall distance; a large gap damages the player, drags them back and
 * adds a violation.
 */
package ixveza;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class FlyCheck extends PlayerLocationTracker implements Listener {

	/**
	 * Publishes this object through the static instance field after registering it with the
	 * superclass as the move listener.
	 */
	public FlyCheck(CheckId id) {
		super(id);
		super.registerListener(this);
		instance = this;
	}

	@Override
	public void onEnable() {
		// nothing to do
	}

	@Override
	public void onDisable() {
		// Removes this listener from move events only.
		PlayerMoveEvent.getHandlerList().unregister(this);
	}

	public boolean isSupported(Player player, PlayerData data, PlayerMonitor tracker, Location to) {
		// While Settings.enabled is true, the result is just whether the tracker reports a
		// vehicle.
		boolean should = Settings.enabled;
		if (should) {
			data.hasFlag();
			tracker.isActive(this);
			return tracker.isInVehicle();
		}

		boolean supported = false;
		if (data.hasFlag()) {
			supported = true;
		}
		if (player.isFlying() || tracker.isRecentlyFlying()) {
			supported = true;
		}
		// This branch runs even when an earlier condition already matched, so clearState is
		// applied on every unsupported-path call where isActive holds.
		if (tracker.isActive(this)) {
			tracker.clearState(this);
			supported = true;
		}
		if (tracker.isOnClimbable()) {
			supported = true;
		}
		if (tracker.isNearWater() || tracker.isNearLiquid() || to.getBlock().isLiquid()) {
			supported = true;
		}
		if (tracker.isInVehicle()) {
			supported = true;
		}
		if (player.getLocation().getBlock().getType().isSolid()) {
			supported = true;
		}
		if (tracker.isGliding()) {
			supported = true;
		}
		if (tracker.hasSpeed()) {
			supported = true;
		}
		if (tracker.isOnSlime()) {
			supported = true;
		}
		if (tracker.isSneaking()) {
			supported = true;
		}
		return supported;
	}

	@Override
	public void clearPlayer(Player player) {
	}

	@EventHandler
	public void onPlayerMove2(PlayerMoveEvent event) {
		// Passes a copy so positions recorded later are not the event's own destination object.
		checkMove(event.getPlayer(), event.getTo().clone());
	}

	public void checkMove(Player player, Location to) {
		boolean should = Settings.enabled;
		if (isDisabled()) {
			return;
		}
		PlayerData data = PlayerData.get(player);
		PlayerMonitor tracker = data.getTracker();
		to.toVector();
		boolean supported = isSupported(player, data, tracker, to);
		// Settings.enabled ends the check after isSupported, so nothing is recorded or flagged.
		if (should) {
			return;
		}
		if (supported) {
			record(player, to.clone().add(0.0, -0.5, 0.0));
			return;
		}
		boolean skipFall = tracker.isClimbing() || tracker.isViolating() || tracker.isOnStandableSpot() || tracker.hasViolation();
		// Rising more than one block above the baseline resets the baseline to the new position.
		if (skipFall || to.getY() > getRecord(player).location.getY() + 1.0) {
			record(player, to);
			return;
		}
		// With the baseline at Y 70, the destination at Y 64 and the default 1.1 allowance, the
		// fall is 4.9.
		double fall = getRecord(player).location.getY() - to.getY() - config.getDouble(configPath(strings[1]), 1.1);
		// For a fall of 4.9 this flags when the server fall distance is below 4.9 minus 0.392,
		// about 4.51, and deals ceil(4.9) = 5 damage.
		if (fall > player.getFallDistance() + fall * 0.08) {
			sendMessage(data, strings[2] + fall + strings[8] + player.getFallDistance());
			player.damage(Math.ceil(fall));
			dragBack(player, to, System.nanoTime(), true);
			double amount = addViolation(tracker, 1.0);
			if (violations.checkViolationSync(player, strings[7], strings[4], amount, config.getDouble(configPath(strings[9])))) {
				// Once the violation handler returns true, the level is pushed far negative,
				// restarting the count.
				addViolation(tracker, -999.0);
			}
			return;
		}
		// Moves that pass slowly lower the violation level by 0.05 each.
		addViolation(tracker, -0.05);
	}

	// Decodes the length-prefixed, XOR-encoded string table from two sources
	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String source = "";
		int length = source.length();
		char partLength = '\u0013';
		int index = -1;
		boolean secondSource = false;
		while (true) {
			if (length == 0) { strings = decoded; break; }
			index++;
			char[] chars = source.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 20;
						break;
					case 1:
						key = 23;
						break;
					case 2:
						key = 47;
						break;
					case 3:
						key = 82;
						break;
					case 4:
						key = 32;
						break;
					case 5:
						key = 121;
						break;
					default:
						key = 15;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += partLength;
			if (index < length) {
				partLength = source.charAt(index);
				continue;
			}
			if (secondSource) {
				strings = decoded;
				break;
			}
			source = "";
			length = source.length();
			partLength = '\r';
			index = -1;
			secondSource = true;
		}
	}

	@Override
	public List addInfo(List entries) {
		// Appends table entries in a fixed order and returns the same list.
		entries.add(strings[0]);
		entries.add(strings[10]);
		entries.add(strings[11]);
		entries.add(strings[6]);
		return entries;
	}

	@Override
	public List addSettings(List entries) {
		entries.add(strings[5]);
		entries.add(strings[3]);
		return entries;
	}

	public static FlyCheck instance;
	private static final String[] strings;
}
