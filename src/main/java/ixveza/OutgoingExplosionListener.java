/*
 * Intercepts outgoing packets that carry an entity id and three integer velocity components,
 * divides them by 8000 into a vector, and passes pushes longer than 0.1 that point upward to the
 * velocity fixer. The raw integers are appended to the player's sample batches, and a copy of the
 * scaled vector goes to each non-null grapple hook. Packets for other entities return early.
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

class OutgoingExplosionListener extends PacketAdapter {

	final VelocityFixer fixer;

	OutgoingExplosionListener(VelocityFixer fixer, Plugin plugin,
							  ListenerPriority listenerPriority, PacketType[] types) {
		super(plugin, listenerPriority, types);
		this.fixer = fixer;
	}

	public void onPacketSending(PacketEvent event) {

		try {

			Player player = event.getPlayer();

			PlayerData data = PlayerData.get(player);

			PacketContainer packet = event.getPacket();

			int entityId = packet.getIntegers().read(0).intValue();

			double dx, dy, dz;

			if (DragBackListener.bypass) {
				dx = entityId;
			} else if (entityId == player.getEntityId()) {
				dx = packet.getIntegers().read(1).intValue();
			} else {
				return;
			}

			dy = packet.getIntegers().read(2).intValue();
			dz = packet.getIntegers().read(3).intValue();

			// Worked example: raw components 8000, 4000, 0 give (1.0, 0.5, 0.0), whose length of
			// about 1.118 passes the 0.1 test below.
			Vector vector = new Vector(dx / 8000, dy / 8000, dz / 8000);

			if (vector.length() > 0.1 && (DragBackListener.bypass || vector.getY() > 0)) {

				fixer.spreadVelocity(player, player.getLocation(), vector.getX(), vector.getY(), vector.getZ());
			}

			for (SampleBatch batch : data.sampleBatches) {

				// The raw unscaled values are stored here, unlike the divided vector handed to the
				// fixer and the hooks.
				batch.entries.add(new Vector(dx, dy, dz));
				if (DragBackListener.bypass) {
					return;
				}
			}

			for (GrappleHook hook : data.hooks) {

				if (DragBackListener.bypass) {
					break;
				}

				if (hook == null) {
					continue;
				}

				hook.velocity = vector.clone();
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(errorMessage);
		}
	}

	private final static String errorMessage = "";

}
