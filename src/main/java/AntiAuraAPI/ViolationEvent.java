/*
 * A Bukkit event that describes one violation: the check's name, its type and count, a level and a
 * measured value. Listeners read the public final fields, and cancelled is the only field they can
 * change.
 */
package AntiAuraAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

// fired before a check acts on a violation; a listener sets cancelled to stop it
public class ViolationEvent extends Event {
	/**
	 * One list shared by all instances, handed out by both getHandlers and the static
	 * getHandlerList, as Bukkit's event system requires.
	 */
	private static final HandlerList handlers = new HandlerList();
	public final Player player;
	public final String check;
	public final int type;
	public final int count;
	public final int level;
	public final double value;
	public boolean cancelled;

	public ViolationEvent(Player player, String check, int type, int count, int level, double value) {
		this.player = player;
		this.check = check;
		this.type = type;
		this.count = count;
		this.level = level;
		this.value = value;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
