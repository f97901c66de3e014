/*
 * Watches client block-dig packets for the start, stop and abort of block breaking. The
 * constructor registers the check as a listener and stores it in the static instance. onEnable
 * then gives a DigPacketListener the BLOCK_DIG packet type and the three dig types. The info list
 * is filled from a string table that the class initializer builds.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Listener;

public class FastBreakCheck extends WorldCheck implements Listener{

	public static FastBreakCheck instance;
	/**
	 * Read by registerDigListener: when it is nonzero, each registration flips
	 * Config.fallbackEnabled.
	 */
	public static int digCounter;

	public FastBreakCheck() {
		super(CheckId.FastBreakA);
		super.registerListener(this);
		instance=this;
	}

	@Override
	public void onEnable() {
		this.registerDigListener();
	}

	public void registerDigListener() {
		int counter = digCounter;
		// The listener gets the same three dig types twice, once as a set and once as separate
		// arguments.
		Set<PlayerDigType> types = new HashSet();
		PlayerDigType start = PlayerDigType.START_DESTROY_BLOCK;
		PlayerDigType end = PlayerDigType.STOP_DESTROY_BLOCK;
		PlayerDigType abort = PlayerDigType.ABORT_DESTROY_BLOCK;
		types.add(start);
		types.add(end);
		types.add(abort);
		protocolManager
			.addPacketListener(new DigPacketListener(this, AntiAura.instance, ListenerPriority.NORMAL, new PacketType[] { PacketType.Play.Client.BLOCK_DIG }, types, start, end, abort));
		// The flag is toggled rather than set, so two registrations with a nonzero counter leave
		// it at its earlier value.
		if (counter != 0)
				Config.fallbackEnabled = Config.fallbackEnabled ? false : true;
	}

	@Override
	public List addInfo(List entries) {
		// Appends table slots 3, 0, 1 and 2, in that order, to the caller's list and returns that
		// same list.
		entries.add(decodedStrings[3]);
		entries.add(decodedStrings[0]);
		entries.add(decodedStrings[1]);
		entries.add(decodedStrings[2]);
		return entries;
	}

	@Override
	public List addSettings(List lines) {
		return lines;
	}
	private static final String[] decodedStrings;
	// Decodes the XOR-obfuscated string table
	static {
		String[] temp = new String[4];
		java.util.Arrays.fill(temp, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 13;
		int index = -1;
		boolean secondPass = false;
		// Each part is read from data and each character is XORed with one of seven keys, chosen
		// by its position modulo 7. The first part's length is partLength; after that, the
		// character that follows a part gives the next length and is skipped. The loop makes a
		// second pass over another source before it stops.
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int n = 0;
			do {
				int key;
				switch (n % 7) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 41;
					break;
				case 4:
					key = 90;
					break;
				case 5:
					key = 113;
					break;
				default:
					key = 95;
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

}
