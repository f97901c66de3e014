package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class QueuedCheck {
	final PacketScheduler outer;
	public AntiAuraCheck handler;
	 int remaining = 0;
	public PlayerMonitor check;
	public boolean cancelable;
	public Player player;
	public PlayerData info;
	public PacketContainer packet;
	public Vector velocity;
	public double deltaX, deltaY, deltaZ, threshold;
	public int ticks = 0;
	public QueuedCheck(PacketScheduler packetScheduler, AntiAuraCheck aac, PlayerMonitor monitor, boolean cancelPackets, Player p, PlayerData info, PacketContainer packetContainer, Vector lookDirection, double yawDiff, double pitchDiff, double eyeHeightDeltaY, int ticks, double threshold) {
		this.outer = packetScheduler;
		int tick = PacketScheduler.tick;
		this.ticks = ticks;
		this.handler = aac;
		this.check = monitor;
		this.cancelable = cancelPackets;
		this.player = p;
		this.info = info;
		this.packet = packetContainer;
		this.velocity = lookDirection;
		this.deltaX = yawDiff;
		this.deltaY = pitchDiff;
		this.deltaZ = eyeHeightDeltaY;
		this.threshold = threshold;
		if (tick == 0)
			return;
		PlayerSession.flag = !PlayerSession.flag;
	}
}
