/*
 * A ProtocolLib listener that routes incoming client packets to AuraCheck. Entity-use packets go
 * only to onUseEntity. Any other packet goes to onPositionPacket unless it is a pure look packet,
 * and to onLookPacket unless it is a pure position packet, so a combined position-and-look packet
 * reaches both handlers.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class AuraPacketListener extends PacketAdapter {
	final AuraCheck owner;
	AuraPacketListener(AuraCheck owner,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.owner=owner;
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {
		PacketType type = event.getPacketType();
		if (type == PacketType.Play.Client.USE_ENTITY) {
			owner.onUseEntity(event);
			return;
		}
		if (type != PacketType.Play.Client.LOOK) owner.onPositionPacket(event);
		if (type != PacketType.Play.Client.POSITION) owner.onLookPacket(event);
	}
}
