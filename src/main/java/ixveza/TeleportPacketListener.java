/*
 * Intercepts outgoing packets of the configured types, reads the first three double fields as x, y
 * and z in the receiving player's world, and forwards that location to
 * DragBackListener.handleTeleportFor with the PLUGIN cause.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class TeleportPacketListener extends PacketAdapter {

	final DragBackListener listener;

	TeleportPacketListener(DragBackListener listener, Plugin plugin,
						   ListenerPriority listenerPriority, PacketType[] types) {
		super(plugin, listenerPriority, types);
		this.listener = listener;
	}

	public void onPacketSending(PacketEvent event) {

		Player player = event.getPlayer();

		PacketContainer packet = event.getPacket();

		// These reads sit outside the try, so a packet lacking three double fields throws out of
		// onPacketSending rather than being ignored below.
		double x = packet.getDoubles().read(0),
						y = packet.getDoubles().read(1),
						z = packet.getDoubles().read(2);

		Vector vector = new Vector(x, y, z);

		try {
			DragBackListener.handleTeleportFor(listener, event.getPlayer(),
							PlayerTeleportEvent.TeleportCause.PLUGIN, vector.toLocation(player.getWorld()));
		} catch (Exception | Error e) {
			// failures while handling the teleport are ignored
		}

	}
}
