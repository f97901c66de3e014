/*
 * Collects position checks queued during packet handling and drains them on the server thread each
 * tick. The constructor stores itself as the static instance and registers a QueueProcessor, so
 * constructing a second one would add another processor working on its own separate queue.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PacketScheduler {
    public static PacketScheduler instance;
	/**
	 * ConcurrentLinkedQueue iterators tolerate removal during iteration, which QueueProcessor
	 * relies on when it removes entries mid-loop.
	 */
	ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<>();
	public static int tick = 0;
	public PacketScheduler() {
		instance = this;
		startTicking();
	}

	public void enqueue(AntiAuraCheck check, PlayerMonitor tracker, boolean overridesLook, Player player, PlayerData data, PacketContainer packet, Vector position, double x, double y, double z, int groundState, double lastY) {
		QueuedCheck queuedCheck = new QueuedCheck(this, check, tracker, overridesLook, player, data, packet, position, x, y, z, groundState, lastY);
		queue.add(queuedCheck);
	}

	public void startTicking() {
		// Starts after one tick and repeats every tick on the main thread.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new QueueProcessor(this), 1l, 1l);
	}
}
