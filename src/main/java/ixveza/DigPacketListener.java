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
	final Set allowedTypes;
	final PlayerDigType firstType;
	final PlayerDigType secondType;
	final PlayerDigType thirdType;
	final FastBreakCheck checkManager;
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
			PlayerDigType firstType,PlayerDigType secondType,PlayerDigType thirdType) {
		super(plugin, listenerPriority, types);
		this.checkManager=check;
		this.allowedTypes=allowedTypes;
		this.firstType=firstType;
		this.secondType=secondType;
		this.thirdType=thirdType;
	}
	@Override
	public void onPacketReceiving(PacketEvent event) {
		if (checkManager.isDisabled()) return;
		PlayerData playerData = PlayerData.get(event.getPlayer());
		if (checkManager.isExempt(playerData)) return;
		PacketContainer packet = event.getPacket();
		final BlockPosition blockPosition = packet.getBlockPositionModifier().read(0);
		final PlayerDigType digType = packet.getPlayerDigTypes().read(0);
		if (allowedTypes.contains(digType))
		{
			final Direction direction = packet.getDirections().read(0);
			boolean digTimeReset=false;
			if (digType.equals(firstType))
				playerData.blockPos=blockPosition;
			if (digType.equals(secondType)){
				if (playerData.blockPos==null || !playerData.blockPos.equals(blockPosition))
					digTimeReset=true;
				playerData.blockPos=null;
			}
			if (digType.equals(thirdType))
				playerData.blockPos=null;
			double maxTime = 8.0;
			if (digTimeReset) {
				checkManager.sendMessage(playerData,decodedStrings[1]);
				if (!checkManager.config.getBoolean(decodedStrings[0], false))
					event.setCancelled(true);
				++playerData.digBalance;
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance,new ThresholdResetTask(this,playerData), 0L);
			} else {

				--playerData.digBalance;
				if (playerData.digBalance<0)
					playerData.digBalance=0;

			}
		}
	}
}
