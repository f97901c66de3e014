/*
 * Teleports the player to the data's pending location, if one is set, and raises the listener's
 * teleporting flag for the length of the call.
 */
package ixveza;

import org.bukkit.entity.Player;

class TeleportBack implements Runnable {

	final DragBackListener listener;
	final PlayerData data;
	final Player player;

	TeleportBack(DragBackListener listener, PlayerData data, Player player) {
		this.listener = listener;
		this.data = data;
		this.player = player;
	}

	@Override
	public void run() {
		// Set before the teleport and cleared after it, so code that reacts to the teleport during
		// this call sees teleporting as true.
		listener.teleporting = true;

		if (this.data.pendingLocation != null) {
			this.player.teleport(this.data.pendingLocation);
		}

		listener.teleporting = false;
	}
}
