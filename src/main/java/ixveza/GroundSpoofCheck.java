/*
 * Compares the ground state a client sends in GROUND packets with server-side ground lookups, and
 * drags the player back to a recorded location when the claim fails. The constructor registers a
 * GroundStateListener for those packets. checkPositionCounted keeps the last accepted location for
 * each player through record, hasRecord and getRecord, and it uses the tracker's active state for
 * this check. The shared CheckId.flag switches the method to a path that skips the config and
 * ground tests, and the method returns false on every path.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class GroundSpoofCheck extends PlayerLocationTracker {

	private static final String[] decodedStrings;

	// Decodes the XOR-obfuscated string table
	static {
		String[] temp = new String[10];
		java.util.Arrays.fill(temp, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 26;
		int index = -1;
		boolean secondPass = false;
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int n = 0;
			do {
				int key;
				switch (n % 7) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 36;
					break;
				case 4:
					key = 23;
					break;
				case 5:
					key = 73;
					break;
				default:
					key = 13;
					break;
				}
				chars[n] = (char) (chars[n] ^ key);
				n++;
			} while (n < chars.length);
			temp[count++] = new String(chars).intern();
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (secondPass)
				break;
			secondPass = true;
			data = "";
			dataLength = "".length();
			partLength = 13;
			index = -1;
		}
		decodedStrings = temp;
	}

	public GroundSpoofCheck() {
		super(CheckId.GroundSpoofA);
		// The flag is read before the listener is added and is inverted afterwards only when
		// Config.fallbackEnabled is set.
		boolean flag = CheckId.flag;
		this.protocolManager.addPacketListener(new GroundStateListener(this, plugin, ListenerPriority.NORMAL, new PacketType[] { PacketType.Play.Client.GROUND }));
		if (Config.fallbackEnabled)
			CheckId.flag = !flag;
	}

	@Override
	public boolean checkPositionCounted(Player player, PlayerData data, PacketContainer packet, Vector position, int groundState,
			double x, double y, double z, double distance) {
		boolean flag = CheckId.flag;
		boolean disabled = isDisabled();
		if (!flag) {
			if (disabled)
				return false;
			// On the normal path, either of two config switches from the table ends the check; the
			// first defaults to true.
			if (Config.getBoolean(decodedStrings[3], true))
				return false;
			if (Config.getBoolean(decodedStrings[2], false))
				return false;
		}
		boolean wasGrounded = true;
		// A ground state of 1 fails only when neither the block segment nor the standable-spot
		// search, with the values 0.2 and 0.35, finds footing.
		if (!flag && groundState == 1 && !BlockTable.segment.isOnGround(player, data, position)
				&& !BlockTracer.findStandableSpot(position.toLocation(player.getWorld()), 0.2D, 0.35D, data.getTracker())) {
			sendMessage(data, decodedStrings[4]);
			wasGrounded = false;
		}
		PlayerMonitor tracker = data.getTracker();
		boolean active = tracker.isActive(this);
		boolean nowGrounded;
		if (flag) {
			nowGrounded = active;
		} else {
			// An active tracker state forgives the failure and is then cleared, so it excuses only
			// one packet.
			if (active) {
				wasGrounded = true;
				tracker.clearState(this);
			}
			nowGrounded = wasGrounded;
		}
		if (!flag) {
			// A passing result stores the current position as the drag-back target.
			if (nowGrounded) {
				record(player, position.toLocation(player.getWorld()));
				return false;
			}
			nowGrounded = hasRecord(player);
		}
		// On the normal path, a failure with no stored record only stores the current position.
		// When a record exists, the player is messaged and dragged back to it with its stored
		// time.
		if (!nowGrounded) {
			record(player, position.toLocation(player.getWorld()));
			if (!flag)
				return false;
		}
		sendMessage(data, decodedStrings[0] + position);
		dragBackTo(player, getRecord(player).location, decodedStrings[1], getRecord(player).time);
		return false;
	}

	@Override
	public List addInfo(List lines) {
		return lines;
	}

	@Override
	public List addSettings(List entries) {
		entries.add(decodedStrings[7]);
		entries.add(decodedStrings[6]);
		boolean flag = CheckId.flag;
		entries.add(decodedStrings[8]);
		entries.add(decodedStrings[9]);
		entries.add(decodedStrings[5]);
		if (flag)
			Config.fallbackEnabled = Config.fallbackEnabled ? false : true;
		return entries;
	}
}
