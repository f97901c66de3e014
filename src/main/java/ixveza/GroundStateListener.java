/*
 * Listens for incoming packets of the types it is built with, reading the sending player and the
 * first boolean field of each packet.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class GroundStateListener extends PacketAdapter {

	final GroundSpoofCheck check;

	GroundStateListener(GroundSpoofCheck check, Plugin plugin,
						ListenerPriority listenerPriority, PacketType[] types) {
		// The plugin, priority and packet types go to ProtocolLib's adapter, which decides which
		// received packets reach onPacketReceiving.
		super(plugin, listenerPriority, types);
		this.check = check;
	}

	public void onPacketReceiving(PacketEvent event) {

		Player player = event.getPlayer();

		PacketContainer packet = event.getPacket();

		// the flag is read but not used
		boolean flying = packet.getBooleans().read(0).booleanValue();
	}
}
