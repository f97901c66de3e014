/*
 * Handles incoming packets that carry an int id, matching the id against the knockback check's
 * pendingVectors map and storing the match as the player's pending velocity.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class IncomingVelocityListener extends PacketAdapter {

	final KnockbackCheck check;

	IncomingVelocityListener(KnockbackCheck check, Plugin plugin,
							 ListenerPriority listenerPriority, PacketType[] types) {
		super(plugin, listenerPriority, types);
		this.check = check;
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {

		try {
			PlayerData data = PlayerData.get(event.getPlayer());

			int id = event.getPacket().getIntegers().read(0);

			check.sendMessage(data, messages[0]);

			if (!GrappleHook.enabled) {

				// With the flag off, only ids already present in pendingVectors go on; with it on,
				// the lookup proceeds for any id.
				if (!check.pendingVectors.containsKey(id)) {
					return;
				}

				check.sendMessage(data, messages[2] + id);
			}

			final Vector vector = check.pendingVectors.get(id);

			check.sendMessage(data, messages[1] + vector.toString());

			// a velocity that is still pending is reset instead of replaced
			if (!GrappleHook.enabled && data.pendingVelocity != null) {
				data.pendingVelocity = new Vector(0, 0, 0);
				return;
			}

			// Reached when no velocity is pending or the flag is on; any earlier pending vector is
			// overwritten.
			data.pendingVelocity = vector;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(messages[3]);
		}
	}

	private static final String[] messages = {"", "", "", ""};
}
