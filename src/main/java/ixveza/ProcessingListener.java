/*
 * Forwards every received packet to NeuralAuraDetector.checkPacket without cancelling it or adding
 * logic of its own; the detector is fixed when the listener is built.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class ProcessingListener extends PacketAdapter {
	final NeuralAuraDetector processor;
	ProcessingListener(NeuralAuraDetector processor,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.processor=processor;
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {
		processor.checkPacket(event);
	}
}
