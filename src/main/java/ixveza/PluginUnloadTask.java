/*
 * Unloads the host's plugin, then schedules `PluginLoadTask` with zero delay so it loads on a
 * later tick.
 */
package ixveza;

import org.bukkit.Bukkit;

class PluginUnloadTask implements Runnable {
	final PluginHost host;
	
	PluginUnloadTask(final PluginHost host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		this.host.unload();
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new PluginLoadTask(this), 0L);
	}
}
