/*
 * Joins the other two check listeners: while the owner has no pending check it first runs
 * handleLookFor, then always asks checkPacketFor whether to cancel the packet.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class FlagCancelListener extends PacketAdapter {
	final AntiAuraCheck owner;
	FlagCancelListener(AntiAuraCheck owner,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.owner=owner;
	}
	@Override
	public void onPacketReceiving(PacketEvent event) {
		// pendingCheck is read afresh for each packet, so a change to it takes effect on the very
		// next one.
		if (!owner.pendingCheck) AntiAuraCheck.handleLookFor(owner, event);
		boolean cancel=AntiAuraCheck.checkPacketFor(owner, event);
		if (cancel) event.setCancelled(true);
	}
}
