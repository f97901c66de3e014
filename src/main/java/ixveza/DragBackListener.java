/*
 * Teleports players back to an earlier location when a check asks for it, and keeps each player's
 * position tracking in step with teleports. A drag-back may come from any thread: scheduleDragBack
 * runs tryDragBack on the main server thread, which fires a cancellable DragBackEvent, skips
 * repeats and optionally drops the target to the ground. Teleport, respawn and vehicle-exit events
 * store the destination as the player's pending location. checkPosition later compares outgoing
 * position packets with it. The shared teleporting flag lets handleTeleport count teleports this
 * class started itself.
 */
package ixveza;

import AntiAuraAPI.DragBackEvent;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.util.Vector;

public class DragBackListener extends AntiAuraCheck implements Listener {

	/**
	 * Set by the constructor, so it refers to the most recently built listener.
	 */
	public static DragBackListener instance;
	// opaque switch: off, so the plain path runs
	public static boolean bypass;
	
	static boolean dragBackFor(DragBackListener listener,
			Player player, Location target, String checkName, long recordTime,
			boolean dropToGround) {
		return listener.tryDragBack(player, target, checkName, recordTime, dropToGround);
		
	}

	/**
	 * Bukkit entity changes belong on the main thread, so other threads queue a DelayedDragBack
	 * with zero delay instead of teleporting directly.
	 */
	public void scheduleDragBack(final Player player, final Location target,
			final String checkName, final long recordTime,
			final boolean dropToGround) {
		if (Bukkit.isPrimaryThread()) {
			tryDragBack(player, target, checkName, recordTime, dropToGround);

		} else {
			Bukkit.getServer()
					.getScheduler()
					.scheduleSyncDelayedTask(AntiAura.instance,
							new DelayedDragBack(this, player, target,
									checkName, recordTime, dropToGround), 0L);

		}
	}

	@Override
	public void sendMessage2(PlayerData data, String message) {
		if (!data.debug)
			return;
		data.player.sendMessage(message);
	}

	
	/**
	 * True only around player.teleport in tryDragBack; the teleport event fires synchronously
	 * inside that call, so handleTeleport sees it and increments teleportCount.
	 */
	boolean teleporting = false;
	static void handleTeleportFor(DragBackListener listener,
			Player player, TeleportCause cause, Location to) {
		listener.handleTeleport(player, cause, to);
	}

	/**
	 * Nanoseconds, so one window is one second and the pruning limit below is ten seconds.
	 */
	Long timeWindow = 1000000000L;

	/**
	 * 
	 * @param player
	 * @param target
	 * @param checkName
	 * @param recordTime
	 * @param dropToGround
	 * @return As to whether the operation was successful or unsuccessful
	 */
	private boolean tryDragBack(Player player, Location target,
			String checkName, long recordTime, boolean dropToGround) {
		// When the config boolean keyed by messages[0] is true, no drag-back happens.
		if (config.getBoolean(messages[0], false))
			return false;
		// Quick checks to ensure no exception.
		if (target.getWorld() != player.getWorld())
			return false;
		if (target.getY() < -80)
			return false;
		PlayerData data = PlayerData.get(player);
		// Other plugins can cancel the drag-back through this event before anything changes.
		DragBackEvent ev = new DragBackEvent(player, checkName, 0, 0,
				player.getLocation(), target, "");
		Bukkit.getPluginManager().callEvent(ev);
		if (ev.cancelled)
			return false;
		sendMessage2(data, player.getName() + messages[10] + checkName);
		if (ToggleCommand.enabled)
			Bukkit.getConsoleSender().sendMessage(
					player.getName() + messages[5] + checkName);
		boolean alreadyDraggedBack = false;
		// Expired keys are gathered here and removed after the loop, because removing from the map
		// while iterating its key set would throw.
		Set<Long> toRemove = new HashSet<Long>();
		for (Long time : data.timestamps.keySet()) {
			// skip entries older than ten time windows
			if (time < System.nanoTime() - (timeWindow * 10)) {
				toRemove.add(time);
				continue;
			}
			Long value = data.timestamps.get(time);
			// Keys are the nanoTime of earlier drag-backs and values their recordTime; a request
			// recorded at 4s is skipped if a drag-back recorded at 3s ran at 5s.
			if (recordTime > value && recordTime < time) {
				alreadyDraggedBack = true;
			}
		}

		for (Long time : toRemove) {
			data.timestamps.remove(time);

		}
		if (alreadyDraggedBack) {
			sendMessage2(data, messages[6]);
			return false;
		}
		// Cloned so target stays unchanged for the height cap and damage distance below.
		Location newLocation = target.clone();
		if (dropToGround) {
			// look for a block up to ten below the target
			if (BlockTracer.hitsBlockBetween(target,
					target.clone().add(0, -10, 0))) {
				// hitLocation is static state filled by the hitsBlockBetween call just made, so it
				// is cloned at once.
				newLocation = BlockTracer.hitLocation.clone();

			} else {
				// nothing hit: go ten blocks down
				newLocation.add(0, -10, 0);
			}
			// climb out of solid blocks
			while (newLocation.getBlock().getType().isSolid()
					&& newLocation.getBlock().getType().isOccluding()) {
				// Steps up 0.11 at a time until the block is no longer both solid and occluding.
				newLocation.add(0, .11, 0);
			}
			// Keeps the drop from lifting the player above the requested target.
			if(newLocation.getY()>target.getY())
				newLocation.setY(target.getY());
			newLocation.setDirection(player.getLocation().getDirection());
			// damage by the distance between the target and the new location
			double damage = Math.ceil(target.distance(newLocation));
			player.damage(damage);

		}
		PlayerMonitor tracker = data.getTracker();
		if (player.isInsideVehicle())
			player.getVehicle().eject();
		teleporting = true;
		player.teleport(newLocation);
		// Marks the new spot as the tracker's known position so later movement is measured from
		// it.
		tracker.lastLocation = newLocation.clone();
		tracker.spawnBlock = tracker.lastLocation.getBlock();
		tracker.active = true;
		teleporting = false;
		// Records this drag-back for the repeat test above.
		data.timestamps.put(System.nanoTime(), recordTime);
		return true;
	}

	public DragBackListener(CheckId id, String name) {
		super(id, Category.Internal);
		super.registerListener(this);
		instance = this;
		Bukkit.getServer().getPluginManager()
				.registerEvents(this, AntiAura.instance);
		// Listens for outgoing server POSITION packets.
		registerPacketListener();

	}

	public void registerPacketListener() {
		this.protocolManager.addPacketListener(new TeleportPacketListener(this, this.plugin, ListenerPriority.NORMAL, new PacketType[] {
			PacketType.Play.Server.POSITION
		}));
	}

	/**
	 * MONITOR priority sees the event after other plugins have changed it.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onTeleport(org.bukkit.event.player.PlayerTeleportEvent e) {
		handleTeleport(e.getPlayer(), e.getCause(), e.getTo());

	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onRespawn(PlayerRespawnEvent e) {
		Player player = e.getPlayer();
		PlayerData.get(player);
		handleTeleport(player, TeleportCause.PLUGIN, e.getRespawnLocation());

	}

	@EventHandler
	public void onVehicleExit(VehicleExitEvent e) {
		if (!(e.getExited() instanceof Player))
			return;
		Player player = (Player) e.getExited();
		PlayerData.get(player);
		handleTeleport(player, TeleportCause.PLUGIN, e.getExited().getLocation());

	}

	/**
	 * The destination becomes pending for every cause. Only non-UNKNOWN causes update the teleport
	 * count and are passed to each PlayerLocationTracker check.
	 */
	private void handleTeleport(Player player, TeleportCause cause, Location to) {
		PlayerData data = PlayerData.get(player);
		data.pendingLocation = to;
		if (cause == TeleportCause.UNKNOWN)
			return;
		if (this.teleporting) {
			sendMessage2(data, messages[4]);
			data.teleportCount++;
		} else
			sendMessage2(data, messages[1]);
		for (Config check : (Collection<Config>) Config.checks.values()) {
			if (check instanceof PlayerLocationTracker)
				((PlayerLocationTracker) check).record(player, to);

		}

	}

	/**
	 * Ignores the precomputed position and coordinates and rereads them from the packet.
	 */
	@Override
	public boolean checkPosition(Player player, PlayerData data,
			PacketContainer packet, Vector position, double x, double y, double z) {
		return checkPosition(player, packet);
	}

	private final static String[] messages;

	// decodes the message table
	static {
		// All eleven slots start as empty strings, so an index the decoder never fills still
		// concatenates without null.
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 16;
		int pos = -1;
		boolean secondBlob = false;
		// Each segment's characters are XORed with a key picked by position modulo 7. When more
		// input follows, the character after a segment gives the next segment's length.
		while (blobLength > 0) {
			pos++;
			char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 122;
					break;
				case 4:
					key = 5;
					break;
				case 5:
					key = 118;
					break;
				default:
					key = 83;
					break;
				}
				chars[k] ^= key;
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob)
				break;
			blob = "";
			blobLength = blob.length();
			segmentLength = '1';
			pos = -1;
			secondBlob = true;
		}
		messages = decoded;
	}

	/**
	 * Returns true when the packet position differs from the pending location, and false
	 * otherwise, including when the player is null or nothing is pending.
	 */
	public boolean checkPosition(Player player, PacketContainer packet) {
		double x = packet.getDoubles().read(0);
		double y = packet.getDoubles().read(1);
		double z = packet.getDoubles().read(2);
		if (player == null)
			return false;
		PlayerData data = PlayerData.get(player);
		Location location = new Location(player.getWorld(), x, y, z);
		if (data.pendingLocation == null)
			return false;
		// Positions within 0.001 blocks count as matching.
		if (!(data.pendingLocation.distance(location) < .001)) {
			data.mismatchCount++;
			sendMessage2(data, messages[2] + data.mismatchCount);
			// The 21st mismatch in a row schedules a TeleportBack, and so does each one after it
			// until a match resets the count.
			if (data.mismatchCount > 20) {

				Bukkit.getServer().getScheduler()
						.scheduleSyncDelayedTask(AntiAura.instance, new TeleportBack(this, data, player), 0L);
			}

			return true;
		}

		PlayerMonitor tracker = data.getTracker();
		tracker.lastLocation = data.pendingLocation.clone();
		tracker.spawnBlock = tracker.lastLocation.getBlock();
		tracker.active = true;
		data.mismatchCount = 0;
		data.pendingLocation = null;
		int pendingTeleports = data.teleportCount;
		sendMessage2(data, messages[9] + data.teleportCount);
		data.pendingLocation = null;

		// A teleportCount of 1 gives pause true and drops the count to 0; a count of 0 gives
		// false.
		boolean pause = pendingTeleports > 0;
		if (pause)
			data.teleportCount--;
		sendMessage2(data, messages[3] + (pause ? messages[8] : messages[7]));

		for (Config check : (Collection<Config>) Config.checks.values()) {
			check.evaluate(player, location, pause);
		}
		// Every tracker state becomes 2 after this class's own teleports and 1 otherwise.
		data.getTracker().setAllStates(pause ? 2 : 1);

		return false;
	}
}
