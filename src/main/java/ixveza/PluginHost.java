/*
 * Builds a single shared instance that records the plugin's name and the file name of the jar or
 * directory its classes came from. Reloading passes through the scheduler, and unload strips the
 * plugin's tasks and listeners before onDisable runs.
 */
package ixveza;

import java.io.File;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;

// reloads the plugin from its jar: refresh() disables it, PluginUnloadTask/PluginLoadTask load and enable it again
public class PluginHost {
	public static PluginHost instance;
	public int mode;
	public String jarName;
	public String pluginName;

	public PluginHost() {
		instance = this;
		pluginName = AntiAura.instance.getDescription().getName();
		// Only the last name element of the code source path is kept.
		jarName = new File(AntiAura.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getName();
	}

	public void refresh() {
		// runTask defers the unload to the next server tick, so the current caller finishes before
		// the plugin is taken apart.
		Bukkit.getScheduler().runTask(AntiAura.instance, new PluginUnloadTask(this));
	}

	// takes the running plugin apart; the plugin stays registered so PluginLoadTask can still be scheduled
	public void unload() {
		Plugin plugin = AntiAura.instance;
		Bukkit.getScheduler().cancelTasks(plugin);
		// Listeners are dropped before onDisable, so no further event or packet handler of the
		// plugin runs while it shuts down.
		HandlerList.unregisterAll(plugin);
		ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
		AntiAura.instance.onDisable();
	}

	public void onReloaded() {
	}
}
