/*
 * Passes each received packet to its AuraDetector in a fixed order, checkPacket first and then
 * onEntityUse, so the second call sees whatever the first did to the detector or event.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class ForwardingListener extends PacketAdapter {
	final AuraDetector handler;
	ForwardingListener(AuraDetector handler,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.handler=handler;
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {
		handler.checkPacket(event);
		handler.onEntityUse(event);
	}
}
