/*
 * A Bukkit event that describes one setback of a player: the check's name, its type and count, the
 * locations it moves from and to, and a detail text. Listeners read the public final fields. The
 * mutable cancelled flag is the only field a listener can change.
 */
package AntiAuraAPI;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

// fired before a player is set back; a listener sets cancelled to stop the setback
public class DragBackEvent extends Event {
	/**
	 * One handler list shared by every instance. Bukkit looks it up through the static
	 * getHandlerList, so both methods must return this same object.
	 */
	private static final HandlerList handlers = new HandlerList();
	public final Player player;
	public final String check;
	public final int type;
	public final int count;
	public final Location from;
	public final Location to;
	public final String detail;
	public boolean cancelled;

	public DragBackEvent(Player player, String check, int type, int count, Location from, Location to, String detail) {
		this.player = player;
		this.check = check;
		this.type = type;
		this.count = count;
		this.from = from;
		this.to = to;
		this.detail = detail;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
