package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PacketScheduler {
    public static PacketScheduler instance;
	ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<>();
	public static int tick = 0;
	public PacketScheduler() {
		instance = this;
		startTicking();
	}

	public void enqueue(AntiAuraCheck aac, PlayerMonitor monitor, boolean cancelPackets, Player p, PlayerData info, PacketContainer packetContainer, Vector lookDirection, double yawDiff, double pitchDiff, double eyeHeightDeltaY, int ticks, double threshold) {
		QueuedCheck queuedCheck = new QueuedCheck(this, aac, monitor, cancelPackets, p, info, packetContainer, lookDirection, yawDiff, pitchDiff, eyeHeightDeltaY, ticks, threshold);
		queue.add(queuedCheck);
	}

	public void startTicking() {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new QueueProcessor(this), 1l, 1l);
	}
}
