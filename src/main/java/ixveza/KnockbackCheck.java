/*
 * Watches how players move after the server pushes them and supplies the packet plumbing for that.
 * On enable it registers listener objects for outgoing entity-velocity packets and, where the
 * server supports them, incoming pong or transaction packets. sendVelocity records a velocity
 * under a running id in pendingVectors and sends the player a ping or transaction packet carrying
 * that id. Each position packet reaches checkPosition, which measures the movement since the
 * previous position and, while PlayerData holds a pending velocity, hands both to an
 * EntityPushTask on the main thread.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class KnockbackCheck extends PlayerLocationTracker implements Listener {
	public static KnockbackCheck instance;
	/**
	 * Counter shared by every player, starting at 30000 and advanced after each packet
	 * sendVelocity sends.
	 */
	static int transactionId;
	static boolean useTransactions;
	/**
	 * Velocities waiting for a reply, keyed by the id written into the ping or transaction packet.
	 */
	Map<Integer, Vector> pendingVectors = new ConcurrentHashMap<Integer, Vector>();
	public KnockbackCheck(CheckId id) {
		super(id);
		registerListener(this);
		instance = this;
	}
	@Override
	public void onDisable() {
		// Detaches this listener from player move events only; the packet listeners added in
		// onEnable are not removed here.
		PlayerMoveEvent.getHandlerList().unregister(this);
	}
	
	@Override
	public List addInfo(List list) {
		// Entries are added in the order 3, 2, 4, 5; addSettings uses slots 0 and 1.
		list.add(strings3[3]);
		list.add(strings3[2]);
		list.add(strings3[4]);
		list.add(strings3[5]);
		return list;
	}
	@Override
	public List addSettings(List list) {
		list.add(strings3[0]);
		list.add(strings3[1]);
		return list;
	}
	@Override
	public boolean checkPosition(final Player player, final PlayerData data,
			PacketContainer packet, Vector position, double x,
			double y, double z) {
		if (isDisabled()) return false;
		// lastMotion holds the previous position, so this is the movement since the last position
		// packet.
		Vector motion = position.clone().subtract(data.lastMotion);
		
		if (data.pendingVelocity != null && data.pendingVelocity.length() > 0.001) {
			// A zero delay runs the task on the main server thread at the next tick; the velocity
			// is cleared afterwards so it is handed off once.
			Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new EntityPushTask(this, data.lastMotion, player, data.pendingVelocity, motion, data), 0L);
			data.pendingVelocity = null;
		}
		data.lastVelocity = motion;
		
		// The next packet's movement is measured from this position.
		data.lastMotion = position;
		return false;
	}
	
	private static final String[] strings3;

	static {
		// All six slots start as empty strings, so addInfo and addSettings never add null even
		// when fewer chunks are decoded.
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		// The returned index lets the second call keep filling from where the first stopped.
		int count = decodeChunks("", 'O', decoded, 0);
		decodeChunks("", '.', decoded, count);
		strings3 = decoded;
		transactionId = 30000;
		useTransactions = true;
	}

	// Splits the data into chunks, each prefixed by its length (the first length is given), and decodes them into out.
	private static int decodeChunks(String data, char firstLength, String[] out, int index) {
		int length = data.length();
		int chunkLength = firstLength;
		int pos = 0;
		if (data.isEmpty()) return index;
		while (true) {
			out[index++] = decode(data.substring(pos, pos + chunkLength));
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			// Each later chunk's length is the numeric value of the character just before it.
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * XORs each character with a key picked by its index modulo 7, then interns the result.
	 */
	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 34;
					break;
				case 4:
					key = 95;
					break;
				case 5:
					key = 21;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	@Override
	public void clearPlayer(Player player) {
		
		
	}
	
	@Override
	public void onEnable() {
		try {
			// Building a PING packet is a probe: if the packet type is unavailable, the code falls
			// back to transaction packets.
			new PacketContainer(PacketType.Play.Server.PING);
		} catch (IllegalArgumentException e) {
			useTransactions = false;
		}
		protocolManager.addPacketListener(new OutgoingVelocityListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{ PacketType.Play.Server.ENTITY_VELOCITY }));
		if (PacketType.Play.Client.PONG.isSupported()) {
			protocolManager.addPacketListener(new IncomingVelocityListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{ PacketType.Play.Client.PONG }));
		}
		if (PacketType.Play.Client.TRANSACTION.isSupported()) {
			protocolManager.addPacketListener(new IncomingRelativeVelocityListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{ PacketType.Play.Client.TRANSACTION }));
		}
	}
	@Override
	public void evaluate(Player player, Location location, boolean sentPacket) {
	}

	public boolean isBlocked(Player player, Location from, Vector vel) {
		// Vector.multiply scales the caller's vector itself, so the caller sees it stretched by
		// 1.1.
		vel.multiply(1.1);
		boolean result = false;
		Location end = from.clone().add(vel);
		result = BlockTracer.hitsBlockBetween(from, end);
		if (!result) {
			AxisAlignedBox bb = AxisAlignedBox.of(player);

			Vector[] corners = new Vector[]{
					bb.getMinimum(),
					new Vector(bb.getMaxX(), bb.getMinY(), bb.getMinZ()),
					new Vector(bb.getMaxX(), bb.getMaxY(), bb.getMinZ()),
					new Vector(bb.getMinX(), bb.getMaxY(), bb.getMinZ()),
					new Vector(bb.getMinX(), bb.getMinY(), bb.getMaxZ()),
					new Vector(bb.getMaxX(), bb.getMinY(), bb.getMaxZ()),
					bb.getMaximum(),
					new Vector(bb.getMinX(), bb.getMaxY(), bb.getMaxZ()),
			};
			// With pings in use, each bounding-box corner is traced to the stretched end point;
			// otherwise only the block at the corner is checked for being non-air. The first hit
			// stops the loop.
			for (Vector v : corners) {
				if (useTransactions) {
					Location cornerStart = v.toLocation(player.getWorld());
					Location cornerEnd = from.clone().add(vel);
					result = BlockTracer.hitsBlockBetween(cornerStart, cornerEnd);
				} else {
					result = v.toLocation(player.getWorld()).getBlock().getType() != Material.AIR;
				}
				if (result) {
					break;
				}
			}
		}
		return result;
	}
	/**
	 * A velocity of 0.1 blocks or longer is kept until the player answers the ping (or transaction) sent after it
	 */
	public void sendVelocity(Player player, PlayerData data, Vector velocity) {
		// Velocities shorter than 0.1 are dropped, as are pushes on a grounded player whose
		// tracker ignores velocity.
		if (velocity.length() < 0.1) return;
		if (data.onGround && data.getTracker().ignoresVelocity()) return;
		// On the transaction path the key is cast to short to match the id written at 207; after
		// 2768 sends the counter reaches 32768, which is stored as -32768.
		pendingVectors.put(useTransactions ? transactionId : (short) transactionId, velocity);
		if (useTransactions) {
			PacketContainer ping = new PacketContainer(PacketType.Play.Server.PING);		
			ping.getIntegers().write(0, transactionId);
			try {
				protocolManager.sendServerPacket(player, ping);
			} catch (Exception e) {
				e.printStackTrace();
			}
			transactionId++;
			return;
		}
		PacketContainer transaction = new PacketContainer(PacketType.Play.Server.TRANSACTION);		
		transaction.getIntegers().write(0, transactionId);
		transaction.getShorts().write(0, (short) transactionId);
		try {
			protocolManager.sendServerPacket(player, transaction);
		} catch (Exception e) {
			e.printStackTrace();
		}
		transactionId++;
	}
}
