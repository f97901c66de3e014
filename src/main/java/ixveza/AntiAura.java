package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiAura extends JavaPlugin {
	public static AntiAura instance;
	public PluginBootstrap worker;

	// the server implementation's version token: the last part of its package name
	public static String getVersionPrefix() {
		String name = Bukkit.getServer().getClass().getPackage().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Override
	public void onEnable() {
		instance = this;
		new PluginBootstrap(this);
		// the checks, each once with its id
		new MovementCheckListener(CheckManager2.MoveA);
		new GroundSpoofCheck();
		new ElytraBoost(CheckManager2.ElytraA);
		new AntiAuraDelayedCheck(CheckManager2.PacketsA, Category.Player);
		new TrackerListener(CheckManager2.TrackerA);
		for (Config check : Config.checks.values())
			check.onEnable();
	}

	@Override
	public void onDisable() {
		for (Config check : Config.checks.values())
			check.onDisable();
		worker.shutdown();
	}
}
