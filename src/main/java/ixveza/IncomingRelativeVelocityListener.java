/*
 * Handles incoming packets that carry an int id and a short code, looking the code up in the
 * knockback check's shared pendingVectors map. On a match it stores that vector as the player's
 * pending velocity and sets a ten-tick window. The short is cast to int so it matches the map's
 * integer keys.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class IncomingRelativeVelocityListener extends PacketAdapter {

	final KnockbackCheck check;

	IncomingRelativeVelocityListener(KnockbackCheck check, Plugin plugin,
									 ListenerPriority listenerPriority, PacketType[] types) {
		super(plugin, listenerPriority, types);
		this.check = check;
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {

		try {
			PlayerData data = PlayerData.get(event.getPlayer());

			PacketContainer packet = event.getPacket();

			int id = packet.getIntegers().read(0);
			short code = packet.getShorts().read(0);

			check.sendMessage(data, messages[0] + id + messages[4] + code);

			if (!GrappleHook.enabled) {

				// With the flag off, an unknown code ends handling here; with it on, the lookup
				// below returns null for an unknown code and the null test stops there instead.
				if (!check.pendingVectors.containsKey((int) code)) {
					return;
				}

				check.sendMessage(data, messages[3] + id);
			}

			final Vector vector = check.pendingVectors.get((int) code);
			if (vector == null) {
				return;
			}

			check.sendMessage(data, messages[2] + vector.toString());

			data.pendingVelocity = vector;
			data.velocityTicks = 10;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(messages[1]);
		}
	}

	private static final String[] messages = {"", "", "", "", ""};
}
