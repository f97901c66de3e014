package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.World;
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
		// each world's block cache, which ChunkBlockCache.getInstance(world) hands out
		for (World world : Bukkit.getServer().getWorlds())
			ChunkBlockCache.getInstance(world);
		// the checks, each once with its id
		new Effects(CheckManager2.EffectsA);
		new ReachCheck(CheckManager2.ReachA);
		new AuraCheck(CheckManager2.AuraA, "");
		new FastPlaceCheck();
		new FastBreakCheck();
		new BlockPlaceGuard(CheckManager2.PlaceGuardA);
		new PingMonitor();
		new VelocityCheck(CheckManager2.VelocityA);
		new KnockbackCheck(CheckManager2.KnockbackA);
		new VelocityFixer();
		new AttackPatternCheck(this);
		new NeuralAuraDetector(CheckManager2.AttackPatternA, this, 0, "");
		new MovementCheckListener(CheckManager2.MoveA);
		new GroundSpoofCheck();
		new ElytraBoost(CheckManager2.ElytraA);
		new AntiAuraDelayedCheck(CheckManager2.PacketsA, Category.Player);
		new TrackerListener(CheckManager2.TrackerA);
		new AuraCheck2(CheckManager2.GravityA);
		new MovementTracker(CheckManager2.MovementA);
		new FlyCheck(CheckManager2.FlyA);
		new SpeedCheck(CheckManager2.SpeedA);
		new TimerCheck();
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
