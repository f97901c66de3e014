/*
 * Tracks block digging per player from dig packets: a start records the block, a stop must match
 * the recorded block, and an abort clears it. A stop with no matching start raises the player's
 * digBalance, sends a message through the check, may cancel the packet depending on config, and
 * schedules a ThresholdResetTask. Every other allowed dig packet lowers digBalance, which is
 * clamped at zero. Nothing happens when the check is disabled or the player is exempt.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.Direction;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

class DigPacketListener extends PacketAdapter {
	/**
	 * Dig types this listener acts on; packets of any other type are read and then left alone.
	 */
	final Set allowedTypes;
	final PlayerDigType startType;
	final PlayerDigType stopType;
	final PlayerDigType abortType;
	final FastBreakCheck check;
	private static final String[] decodedStrings;

	static {
		// the packed text holds a 16-char first chunk, then length-prefixed chunks; each chunk is XOR-masked
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 107;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		decodedStrings = decoded;
	}

	DigPacketListener(FastBreakCheck check,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] types,Set allowedTypes,
			PlayerDigType startType,PlayerDigType stopType,PlayerDigType abortType) {
		super(plugin, listenerPriority, types);
		this.check=check;
		this.allowedTypes=allowedTypes;
		this.startType=startType;
		this.stopType=stopType;
		this.abortType=abortType;
	}
	@Override
	public void onPacketReceiving(PacketEvent event) {
		// Both early returns come before the packet is read, so disabled checks and exempt players
		// leave no dig state behind.
		if (check.isDisabled()) return;
		PlayerData playerData = PlayerData.get(event.getPlayer());
		if (check.isExempt(playerData)) return;
		PacketContainer packet = event.getPacket();
		final BlockPosition blockPosition = packet.getBlockPositionModifier().read(0);
		final PlayerDigType digType = packet.getPlayerDigTypes().read(0);
		if (allowedTypes.contains(digType))
		{
			final Direction direction = packet.getDirections().read(0);
			boolean notStarted=false;
			if (digType.equals(startType))
				playerData.blockPos=blockPosition;
			if (digType.equals(stopType)){
				// Example: start on block A then stop on A passes; a stop on block B, or a stop
				// after an abort, finds a different or null position and is flagged.
				if (playerData.blockPos==null || !playerData.blockPos.equals(blockPosition))
					notStarted=true;
				// Cleared on every stop, matched or not, so a second stop for the same block is
				// also flagged.
				playerData.blockPos=null;
			}
			if (digType.equals(abortType))
				playerData.blockPos=null;
			double maxTime = 8.0;
			if (notStarted) {
				check.sendMessage(playerData,decodedStrings[1]);
				// A missing key reads as false, so by default the packet is cancelled; setting it
				// true lets the packet through while still counting it.
				if (!check.config.getBoolean(decodedStrings[0], false))
					event.setCancelled(true);
				// Rises by one for each unmatched stop.
				++playerData.digBalance;
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance,new ThresholdResetTask(this,playerData), 0L);
			} else {

				// Starts, aborts and matched stops all lower the balance; the clamp keeps it from
				// going negative, so 1 becomes 0 and 0 stays 0.
				--playerData.digBalance;
				if (playerData.digBalance<0)
					playerData.digBalance=0;

			}
		}
	}
}
