/*
 * Keeps a static list of tracked players in step with Bukkit events. A join drops any stale
 * PlayerData found for the name and adds the player once. A quit or kick removes the player, its
 * PlayerData and each check's per-player state. The constructor registers itself with the plugin
 * manager, so one must be built before these events arrive.
 */
package ixveza;

import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
	public static PlayerListener instance;
	public static CopyOnWriteArrayList<Player> activePlayers;
	AntiAura plugin;

	static {
		// Copy-on-write lets other code, such as the shutdown loop, iterate the list while events
		// change it.
		PlayerListener.activePlayers = new CopyOnWriteArrayList();
	}

	public PlayerListener(final AntiAura plugin) {
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
		PlayerListener.instance = this;
	}

	@EventHandler
	public void onJoin(final PlayerJoinEvent event) {
		final Player player = event.getPlayer();
		// A leftover PlayerData means an earlier session, so both it and the old list entry are
		// cleared before the player is added again.
		if (PlayerData.has(player)) {
			PlayerData.instances.remove(player.getName());
			PlayerListener.activePlayers.remove(player);
		}
		if (!PlayerListener.activePlayers.contains(player)) {
			PlayerListener.activePlayers.add(player);
		}
	}

	public void untrack(final Player player) {
		// remove drops only the first match, so the loop clears every duplicate; a repeat call
		// finds nothing left to remove from the list.
		while (PlayerListener.activePlayers.contains(player)) {
			PlayerListener.activePlayers.remove(player);
		}
		PlayerData.instances.remove(player.getName());
		// Every registered check clears its own state for this player, so none keeps data after
		// the player leaves.
		for (Config check : Config.checks.values())
			check.clearPlayer(player);
	}

	@EventHandler
	public void onQuit(final PlayerQuitEvent event) {
		this.untrack(event.getPlayer());
	}

	@EventHandler
	public void onKick(final PlayerKickEvent event) {
		this.untrack(event.getPlayer());
	}
}
