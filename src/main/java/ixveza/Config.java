/*
 * Every check's constructor passes through here and enters the check into the shared checks map.
 * That map drives enabling, disabling and the command listing. The plugin and singleton fields are
 * read as each check is built, so checks must be made after the plugin instance is stored. Each
 * player's level lives in PlayerMonitor.weights at the slot given by index, and subclasses
 * override the empty hooks they need.
 */
package ixveza;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

// the base of every check: its id, its settings, its debug output and its violation level per player
public class Config {
	public static Map<CheckId, Config> checks = new LinkedHashMap<CheckId, Config>();
	/**
	 * The static block puts an empty list in for every Category, so get never returns null.
	 */
	public static Map<Category, List<CheckId>> checksByCategory = new EnumMap<Category, List<CheckId>>(Category.class);
	static {
		for (Category category : Category.values())
			checksByCategory.put(category, new ArrayList<CheckId>());
	}
	// opaque switches: off, so the plain path runs
	public static boolean ENABLED, active, bumpFlag, countChecks, enabled, fallbackEnabled, initialized, toggleState, toggled;

	public final CheckId checkType;
	public final Category category;
	// slot in PlayerMonitor.states and weights
	public final int index;
	/**
	 * Starts as the id's name; reload replaces it.
	 */
	public String value;
	public Plugin plugin = AntiAura.instance;
	public ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
	public ConfigManager config = ConfigManager.getInstance();
	public ViolationCommandHandler violations = ViolationCommandHandler.getInstance();

	public Config(CheckId checkType, Category category) {
		this.checkType = checkType;
		this.category = category;
		// Making a check a second time for the same id replaces the entry but keeps its place in
		// the map and its old index, so weights slots stay stable. A new id takes the next slot;
		// for example, the third check made gets index 2.
		Config old = checks.put(checkType, this);
		this.index = old != null ? old.index : checks.size() - 1;
		this.value = checkType.toString();
	}

	public static Config of(CheckId checkType) {
		return checks.get(checkType);
	}

	public static boolean getBoolean(String key, boolean def) {
		return ConfigManager.getInstance().getBoolean(key, def);
	}

	// an AntiAuraCheck registers itself when it is made
	public void registerListener(Listener listener) {
		if (!(listener instanceof AntiAuraCheck))
			Bukkit.getPluginManager().registerEvents(listener, plugin);
	}

	public String configPath(String key) {
		return checkType + "." + key;
	}

	public boolean isDisabled() {
		// A check counts as enabled unless its setting is explicitly false.
		return !config.getBoolean(configPath("enabled"), true);
	}

	// HitScheduler lets a check skip a player for a while
	public boolean isExempt(PlayerData data) {
		return data.scheduledChecks.contains(this);
	}

	// debug output, to players who turned this check's debug on
	public void sendMessage(PlayerData data, String message) {
		// Nothing is sent when the data has no player object.
		if (data.player != null && data.debugChecks.contains(checkType))
			data.player.sendMessage(message);
	}

	public void sendMessage2(PlayerData data, String message) {
		sendMessage(data, message);
	}

	public double addViolation(PlayerMonitor tracker, double amount) {
		// The level never drops below zero: a level of 0.03 plus -0.05 becomes 0. The new level is
		// both stored and returned.
		return tracker.weights[index] = Math.max(0, tracker.weights[index] + amount);
	}

	// checks read their settings through config on each use. Not onDisable/onEnable: the first unregisters a check's
	// events for good, the second schedules its tasks and packet listeners once more
	public void reload(String value) {
		this.value = value;
		config = ConfigManager.getInstance();
	}

	// the check's description lines and its settings lines
	public List addInfo(List lines) {
		return lines;
	}

	public List addSettings(List lines) {
		return lines;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public void clearPlayer(Player player) {
	}

	// told when the client has taken a teleport
	public void evaluate(Player player, Location location, boolean pause) {
	}
}
