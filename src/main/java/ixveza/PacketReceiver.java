/*
 * Handles the client packets it was registered for. It reads an identifier from each one, reports
 * it to the PingMonitor, and then drops it from the player's pending pings.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class PacketReceiver extends PacketAdapter {

	final PingMonitor monitor;

	PacketReceiver(final PingMonitor monitor, final Plugin plugin,
			final ListenerPriority listenerPriority,
			final PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.monitor = monitor;
	}

	@Override
	public void onPacketReceiving(final PacketEvent event) {
		final PlayerData data = PlayerData.get(event.getPlayer());

		PacketContainer packet = event.getPacket();
		long id;
		// A packet with a long field uses its first long as the identifier; other packets use
		// their first int, widened to long, so both kinds are removed from pendingPings the same
		// way.
		if (packet.getLongs().size() > 0) {
			id = packet.getLongs().read(0);
		} else {
			id = packet.getIntegers().read(0);
		}

		// reportPing runs while the id is still present in pendingPings.
		monitor.reportPing(data, id);
		data.pendingPings.remove(id);
		
	}
}
