/*
 * Stamps each received packet with its arrival time and hands it, with that time, to an
 * EntityUseTask run by the Bukkit scheduler on the main server thread.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

class DelayedPacketListener extends PacketAdapter {
	final AttackListener owner;
	DelayedPacketListener(AttackListener owner,Plugin plugin, ListenerPriority listenerPriority,
			PacketType[] packetTypes) {
		super(plugin, listenerPriority, packetTypes);
		this.owner=owner;
	}


	@Override
	public void onPacketReceiving(PacketEvent event) {
		// Taken before scheduling so the task sees when the packet arrived, not when the task ran.
		final long packetTime = System.currentTimeMillis();
		// A delay of zero ticks runs the task on the next scheduler pass.
		Bukkit.getScheduler().scheduleSyncDelayedTask(owner.plugin,new EntityUseTask(this,event,packetTime), 0L);

	}
}
