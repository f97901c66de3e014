/*
 * Intercepts outgoing packets with an entity id and three integer velocity components, divides
 * each component by 8000 into a vector, and hands it with the player's data to the knockback
 * check's sendVelocity. Packets aimed at other entities return without reaching the check.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class OutgoingVelocityListener extends PacketAdapter {

	final KnockbackCheck check;

	OutgoingVelocityListener(KnockbackCheck check, Plugin plugin,
							 ListenerPriority listenerPriority, PacketType[] types) {
		super(plugin, listenerPriority, types);
		this.check = check;
	}

	public void onPacketSending(PacketEvent event) {

		try {

			Player player = event.getPlayer();

			PlayerData data = PlayerData.get(player);

			PacketContainer packet = event.getPacket();

			int entityId = packet.getIntegers().read(0).intValue();

			double dx, dy, dz;

			// With the flag on, x comes from field 0 and no entity filter applies; otherwise field
			// 1 is read only when the id is the receiving player's own.
			if (GrappleHook.enabled) {
				dx = entityId;
			} else if (entityId == player.getEntityId()) {
				dx = packet.getIntegers().read(1).intValue();
			} else {
				return;
			}

			dy = packet.getIntegers().read(2).intValue();
			dz = packet.getIntegers().read(3).intValue();

			Vector vector = new Vector(dx / 8000, dy / 8000, dz / 8000);

			check.sendVelocity(player, data, vector);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(errorMessage);
		}
	}

	private final static String errorMessage = "";

}
