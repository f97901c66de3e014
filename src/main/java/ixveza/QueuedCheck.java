/*
 * Holds one pending position check until QueueProcessor runs it: the check to call, the player and
 * their data, the packet, and the coordinates. The fields are mutable so the processor can rewrite
 * groundState and count remaining down. Building one while PacketScheduler.tick is nonzero flips
 * PlayerSession.flag, which CommandBase reads.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class QueuedCheck {
	final PacketScheduler scheduler;
	public AntiAuraCheck handler;
	 /**
	  * Passes to wait; decremented on each visit and processed once it is zero or below with tick
	  * at 0.
	  */
	 int remaining = 0;
	public PlayerMonitor tracker;
	public boolean overridesLook;
	public Player player;
	public PlayerData data;
	public PacketContainer packet;
	public Vector position;
	public double x, y, z, lastY;
	/**
	 * 0 means the processor fills it in from the tracker; negative values are clamped to 0.
	 */
	public int groundState = 0;
	public QueuedCheck(PacketScheduler scheduler, AntiAuraCheck check, PlayerMonitor tracker, boolean overridesLook, Player player, PlayerData data, PacketContainer packet, Vector position, double x, double y, double z, int groundState, double lastY) {
		this.scheduler = scheduler;
		int tick = PacketScheduler.tick;
		this.groundState = groundState;
		this.handler = check;
		this.tracker = tracker;
		this.overridesLook = overridesLook;
		this.player = player;
		this.data = data;
		this.packet = packet;
		this.position = position;
		this.x = x;
		this.y = y;
		this.z = z;
		this.lastY = lastY;
		if (tick == 0)
			return;
		PlayerSession.flag = !PlayerSession.flag;
	}
}
