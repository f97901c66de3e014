package ixveza;

import org.bukkit.entity.Player;

class TeleportBack implements Runnable {

	final DragBackListener plugin;
	final PlayerData data;
	final Player player;

	TeleportBack(DragBackListener plugin, PlayerData data, Player player) {
		this.plugin = plugin;
		this.data = data;
		this.player = player;
	}

	@Override
	public void run() {
		plugin.teleporting = true;

		if (this.data.pendingLocation != null) {
			this.player.teleport(this.data.pendingLocation);
		}

		plugin.teleporting = false;
	}
}
