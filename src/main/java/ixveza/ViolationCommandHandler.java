/*
 * Keeps the last-constructed handler as the shared instance. On the server thread a report is
 * handled at once. From any other thread it is queued as a DeferredCheck, and the caller gets only
 * the comparison level > max. Handling stores the level, schedules its removal, alerts ops who
 * have not toggled, and kicks when the level passes max.
 */
package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

// every check reports here: keeps each player's level per check, alerts staff and punishes past the limit
public class ViolationCommandHandler {
	private static ViolationCommandHandler instance;
	// ticks a reported level is kept before it is cleared
	static final long KEEP_TICKS = 600L;

	public static ViolationCommandHandler getInstance() {
		return instance;
	}

	public ViolationCommandHandler() {
		instance = this;
	}

	public boolean checkViolationSync(Player player, String check, String detail, double level, double max) {
		if (Bukkit.isPrimaryThread())
			return handleViolation(player, check, detail, level, max);
		Bukkit.getScheduler().runTask(AntiAura.instance, new DeferredCheck(this, player, check, detail, level, max));
		// This answer is the bare comparison, made before the queued check runs.
		return level > max;
	}

	public boolean handleViolation(Player player, String check, String detail, double level, double max) {
		// checks also report their level when it has decayed to nothing
		if (level <= 0)
			return false;
		PlayerData data = PlayerData.get(player);
		// Checks are told apart by the hash of their name alone, so names with equal hashes share
		// one entry.
		Integer key = check.hashCode();
		// put returns null only for a key with no level yet, so each entry gets one RemoveTask,
		// and later reports overwrite the level without scheduling another.
		if (data.reportedLevels.put(key, level) == null)
			Bukkit.getScheduler().runTaskLater(AntiAura.instance, new RemoveTask(this, data, key), KEEP_TICKS);
		// For example, level 8 against max 7 ends the alert with 8.0/7.0.
		String alert = ChatColor.RED + player.getName() + " " + ChatColor.GRAY + check + " " + detail + " " + ChatColor.RED
				+ String.format("%.1f/%.1f", level, max);
		for (Player staff : Bukkit.getServer().getOnlinePlayers()) {
			if (staff.isOp() && !PlayerData.get(staff).toggled)
				staff.sendMessage(alert);
		}
		if (level <= max)
			return false;
		// Dropping the entry makes the next report for this check schedule a fresh removal.
		data.reportedLevels.remove(key);
		AuraMonitor.instance.collectNearbyBlocks(player, check);
		player.kickPlayer(alert);
		return true;
	}
}
