package ixveza;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Adds checks to a player's scheduled checks for a given time. Once the task
 * is run, the check is removed again.
 */
public class HitScheduler {

	public static int counter = 0;

	public HitScheduler self = this;

	/**
	 * Schedules every check of the given category for the player.
	 */
	public void scheduleAll(Player player, Category category, int time) {
		PlayerData data = PlayerData.get(player);
		for (Config e : (List<Config>) getEntries(category)) {
			scheduleDelayed(data, e, time);
		}
	}

	// Schedules a single check for the player.
	public void schedule(Player player, CheckId check, int time) {
		PlayerData data = PlayerData.get(player);
		scheduleDelayed(data, Config.of(check), time);
	}

	/**
	 * Adds the entry now and removes it after the given delay.
	 */
	private void scheduleDelayed(PlayerData data, Config entry, int period) {
		data.scheduledChecks.add(entry);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance,
				new RemoveHitTask(this, data, entry), period);
	}

	private List getEntries(Category category) {
		List entries = new ArrayList();
		for (CheckId id : Config.checksByCategory.get(category)) {
			entries.add(Config.of(id));
		}
		return entries;
	}
}
