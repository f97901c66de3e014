/*
 * The plugin's entry point. onEnable stores the plugin in the static instance first, because
 * Config's fields read AntiAura.instance while each check is being built. It then makes the
 * bootstrap, a block cache per loaded world and every check; each check puts itself into
 * Config.checks. Only after all of them exist does it call onEnable on each one in registration
 * order. onDisable walks the same map, then shuts the bootstrap down.
 */
package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiAura extends JavaPlugin {
	public static AntiAura instance;
	public PluginBootstrap bootstrap;

	// the server implementation's version token: the last part of its package name
	public static String getVersionPrefix() {
		String name = Bukkit.getServer().getClass().getPackage().getName();
		// The token is whatever follows the last dot, so a package a.b.tok gives tok. A name
		// without any dot gives the whole name, since lastIndexOf returns -1.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Override
	public void onEnable() {
		instance = this;
		new PluginBootstrap(this);
		// each world's block cache, which ChunkBlockCache.getInstance(world) hands out
		for (World world : Bukkit.getServer().getWorlds())
			ChunkBlockCache.getInstance(world);
		// the checks, each once with its id
		new Effects(CheckId.EffectsA);
		new ReachCheck(CheckId.ReachA);
		new AuraCheck(CheckId.AuraA, "");
		new FastPlaceCheck();
		new FastBreakCheck();
		new BlockPlaceGuard(CheckId.PlaceGuardA);
		new PingMonitor();
		new VelocityCheck(CheckId.VelocityA);
		new KnockbackCheck(CheckId.KnockbackA);
		new VelocityFixer();
		new AttackPatternCheck(this);
		new NeuralAuraDetector(CheckId.AttackPatternA, this, 0, "");
		new MovementCheckListener(CheckId.MoveA);
		new GroundSpoofCheck();
		new ElytraBoost(CheckId.ElytraA);
		new AntiAuraDelayedCheck(CheckId.PacketsA, Category.Player);
		new TrackerListener(CheckId.TrackerA);
		new GravityCheck(CheckId.GravityA);
		new MovementTracker(CheckId.MovementA);
		new FlyCheck(CheckId.FlyA);
		new SpeedCheck(CheckId.SpeedA);
		new TimerCheck();
		for (Config check : Config.checks.values())
			check.onEnable();
	}

	@Override
	public void onDisable() {
		for (Config check : Config.checks.values())
			check.onDisable();
		bootstrap.shutdown();
	}
}
