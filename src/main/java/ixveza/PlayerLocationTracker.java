/*
 * Keeps the last recorded location and its nanosecond timestamp for each player, keyed by UUID,
 * and can ask DragBackListener to move a player back to a recorded or given location. Each
 * instance takes a sequential id from a static counter and adds its check id to the Movement
 * category list.
 */
package ixveza;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerLocationTracker extends AntiAuraCheck{

	public PlayerLocationTracker(CheckId id) {
		super(id,Category.Movement);
		instanceId = instanceCount;
		instanceCount++;
		((List) checksByCategory.get(Category.Movement)).add(id);
	}
	static int instanceCount =0;
	public int instanceId;
	/**
	 * Maps a player's UUID to their latest TimedLocation, and a new record replaces the old one.
	 */
	HashMap records = new HashMap();
	public static boolean active;
	public void dragBackTo(Player player, Location loc, String message,
			long time) {DragBackListener.instance.scheduleDragBack(player, loc, checkType.toString(), time, true);}
	public void dragBackToRecord(Player player, String message) {
	TimedLocation record = (TimedLocation) records.get(player.getUniqueId());
	DragBackListener.instance.scheduleDragBack(player, record.location, checkType.toString(), record.time, true);}
	public boolean hasRecord(Player player) {
		return records.containsKey(player.getUniqueId())&&records.get(player.getUniqueId())!=null;
	}
	public void record(Player player, Location loc) {
		recordAt(player,loc, System.nanoTime());
	}
	public void forget(Player player) {
		records.remove(player.getUniqueId());
	}
	public void recordAt(Player player, Location loc, long nanotime) {
		// A null location leaves any earlier record in place.
		if (loc==null)return;
		TimedLocation record = new TimedLocation(this, loc, nanotime);
		records.put(player.getUniqueId(), record);
	}
	public TimedLocation getRecord(Player player) {
		if (records.containsKey(player.getUniqueId()))
		return (TimedLocation) records.get(player.getUniqueId());
		// With no record, it builds a fresh one from the current location and time, but does not
		// store it.
		return new TimedLocation(this,player.getLocation(),System.nanoTime());
	}
}
