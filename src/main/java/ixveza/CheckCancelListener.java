/*
 * Receives incoming packets on behalf of its owning check and cancels each one that
 * AntiAuraCheck.checkPacketFor says should be blocked.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class CheckCancelListener extends PacketAdapter {
	final AntiAuraCheck owner;
	CheckCancelListener(AntiAuraCheck owner,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.owner=owner;
	}
	@Override
	public void onPacketReceiving(PacketEvent event) {
		boolean cancel=AntiAuraCheck.checkPacketFor(owner, event);
		// Only ever sets cancellation to true, so a packet another listener already cancelled is
		// never let through again here.
		if (cancel) event.setCancelled(true);
	}
}
