/*
 * Intercepts outgoing packets of the registered types and reads their integer fields as a velocity
 * for the receiving player. It records the raw values in that player's sample batches and passes a
 * scaled vector to the owning VelocityCheck. GrappleHook.enabled is read once per packet and
 * decides whether the entity id is compared, whether the flag is set and whether the check can
 * run.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class VelocityPacketListener extends PacketAdapter {
	final VelocityCheck check;
	private static final String errorMessage;
	
	VelocityPacketListener(VelocityCheck check, Plugin plugin, ListenerPriority listenerPriority, PacketType[] types) {
		super(plugin, listenerPriority, types);
		this.check = check;
	}
	
	public void onPacketSending(PacketEvent event) {
		boolean hookEnabled = GrappleHook.enabled;
		try {
			Player player = event.getPlayer();
			PlayerData data = PlayerData.get(player);
			// The flag is set only when it is clear, and ResetFlagTask is scheduled on an async
			// thread one tick later with this listener and the same PlayerData.
			if ((!hookEnabled) && (!data.flagged)) {
				data.flagged = true;
				Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new ResetFlagTask(this, data), 1L);
			}
			PacketContainer packet = event.getPacket();
			int x = packet.getIntegers().read(0);
			if (!hookEnabled) {
				// Here field 0 is compared with the player's entity id; a packet for another
				// entity is ignored, and x is then taken from field 1.
				if (x != player.getEntityId()) return;
				x = packet.getIntegers().read(1);
			}
			int y = packet.getIntegers().read(2);
			int z = packet.getIntegers().read(3);
			// Each raw component is divided by 8000, so a raw x of 16000 becomes 2.0.
			Vector velocity = new Vector(x / 8000.0D, y / 8000.0D, z / 8000.0D);
			for (SampleBatch batch : data.sampleBatches) {
				batch.entries.add(new Vector((double) x, (double) y, (double) z));
				// With the hook on, only the first batch gets the entry and the method returns
				// before the check. With no batches, the loop is skipped and the check runs.
				if (hookEnabled) return;
			}
			check.handleVelocity(player, velocity);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(errorMessage);
		}
	}
	static {
		// Decodes the XOR-encoded error message
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			chars[index] ^= (char) ((index % 7) == 1 ? 57
					: (index % 7) == 0 ? 21 : (index % 7) == 4 ? 32 : (index % 7) == 6 ? 119
							: (index % 7) == 2 ? 124 : (index % 7) == 5 ? 17 : 112);
		} while (++index < chars.length);
		errorMessage = new String(chars).intern();
	}
}
