/*
 * A task that carries one setback to a later tick. It passes the player, target location, check
 * name, record time and drop-to-ground flag unchanged to DragBackListener.dragBackFor, along with
 * the listener that scheduled it.
 */
package ixveza;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class DelayedDragBack implements Runnable {
	final DragBackListener listener;
	final Player player;
	final Location location;
	final String checkName;
	final long recordTime;
	final boolean dropToGround;

	DelayedDragBack(DragBackListener listener, Player player, Location location, String checkName,
			long recordTime, boolean dropToGround) {
		this.listener = listener;
		this.player = player;
		this.location = location;
		this.checkName = checkName;
		this.recordTime = recordTime;
		this.dropToGround = dropToGround;
	}

	@Override
	public void run() {
		DragBackListener.dragBackFor(listener, player, location, checkName, recordTime, dropToGround);
	}
}
