package ixveza;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class DelayedCommand implements Runnable {
	final DragBackListener plugin;
	final Player player;
	final Location location;
	final String command;
	final long delay;
	final boolean silent;

	DelayedCommand(DragBackListener plugin, Player player, Location location, String command,
			long delay, boolean silent) {
		this.plugin = plugin;
		this.player = player;
		this.location = location;
		this.command = command;
		this.delay = delay;
		this.silent = silent;
	}

	@Override
	public void run() {
		DragBackListener.dragBackFor(plugin, player, location, command, delay, silent);
	}
}
