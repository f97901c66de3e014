/*
 * Tests the command executors by binding each to the plugin's command and feeding scripted sender
 * lines, then compares what each sender received. It also covers the mode path that unloads the
 * plugin, the failing reload, the config's long reader, the debug toggle and HitScheduler's
 * exemption window.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.junit.jupiter.api.Test;

// every label CommandRegistrar asks for is blank, so all executors go to the one command "" and the last bound
// (ModeCommand) answers; each other executor is made as CommandRegistrar makes it and bound last here
class CommandTest extends ServerTest {
	static final String BOLD = ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD;

	void bind(CommandExecutor executor) {
		// setExecutor replaces the previous executor, so the one bound here answers from then on.
		AntiAura.instance.getCommand("").setExecutor(executor);
	}

	List<String> received(String name, String... lines) {
		// Cleared first, so only replies to these lines are returned, and the live list itself is
		// handed back.
		player(name).received.clear();
		lines(lines);
		return player(name).received;
	}

	@Test
	void helpGivesOneLineOrTheLongerHelp() {
		bind(new HelpCommand(""));
		lines("join Alice");
		// With no argument help answers with one line, and with an argument it answers with six.
		assertEquals(1, received("Alice", "as Alice /").size());
		assertEquals(6, received("Alice", "as Alice / x").size());
	}

	@Test
	void mainCommandPrintsTheProcessorsLinesBetweenHeaderAndFooter() {
		bind(new AntiAuraCommand(""));
		// Alice is no op: the blank permission node lets every sender in
		lines("join Alice");
		server.tick(1);
		// no argument: the two usage lines, then every check
		List<String> all = received("Alice", "as Alice /");
		// The reply opens with two usage lines, then the bold header line.
		assertEquals(List.of("", "", BOLD), all.subList(0, 3));
		assertTrue(all.contains("TeleportManager Internal"));
		assertEquals(BOLD, all.get(all.size() - 1));
		// one argument always matches the blank keyword: the info line
		assertEquals(List.of(BOLD), received("Alice", "as Alice / TeleportManager"));
		assertEquals(List.of(BOLD, "TeleportManager Internal Alice 0.0", BOLD), received("Alice", "as Alice / TeleportManager Alice"));
	}

	@Test
	void modeFromTheConsoleTakesThePluginDownAndLooksForItsJarInTheWorkingDirectory() {
		AntiAura plugin = AntiAura.instance;
		lines("join Alice", "as Alice /");
		// mode starts at 0 after a player's command.
		assertEquals(0, PluginHost.instance.mode);
		lines("/");
		// The same command from the console sets mode to 4.
		assertEquals(4, PluginHost.instance.mode);
		// PluginUnloadTask takes it apart; PluginLoadTask finds no "classes" (blank folder + jar name) and loads nothing
		server.tick(2);
		lines("teleport Alice 10 70 10", "move Alice 1.5 64 0.5");
		// The move away from the teleport point stands, since no check pulls Alice back once the
		// listeners are gone.
		assertEquals(1.5, player("Alice").getLocation().getX(), 0.001);
		// The instance is unchanged, so no new copy of the plugin was loaded.
		assertSame(plugin, AntiAura.instance);
	}

	@Test
	void configIsReadFromTheDataFolderItselfSoReloadFails() {
		// the config and data file names are blank: the folder is made, nothing is put in it
		File folder = AntiAura.instance.getDataFolder();
		assertTrue(folder.isDirectory());
		// The data folder exists but holds no file.
		assertEquals(0, folder.list().length);
		ReloadAllCommand reload = new ReloadAllCommand("");
		bind(reload);
		lines("join Alice");
		// the failure line (blank), then the server's usage line for a command that answered false
		assertEquals(List.of("", "/"), received("Alice", "as Alice /"));
	}

	@Test
	void wholeNumberSettingReadsAsLong() throws Exception {
		// YAML gives a whole number as an Integer
		ConfigManager.getInstance().config.loadFromString("interval: 40\n");
		// getLong has to widen the Integer that YAML returns, both with and without a default.
		assertEquals(40L, ConfigManager.getInstance().getLong("interval"));
		assertEquals(40L, ConfigManager.getInstance().getLong("interval", 5L));
	}

	@Test
	void debugToggleSendsThatChecksDebugLines() {
		bind(new PlayerToggleCommand(""));
		lines("join Alice", "join Bob");
		// An unknown check name is echoed, then the server's usage line follows because the
		// executor answered false.
		assertEquals(List.of("Nope", "/"), received("Alice", "as Alice / Nope"));
		assertEquals(List.of(" TeleportManager"), received("Alice", "as Alice / TeleportManager"));
		// DragBackListener's debug line when it lets an exempt player's packet through: to Alice, who toggled it
		new HitScheduler().schedule(player("Alice"), CheckId.TeleportManager, 20);
		new HitScheduler().schedule(player("Bob"), CheckId.TeleportManager, 20);
		// (TimerCheck also tells each mover its count)
		assertTrue(received("Alice", "move Alice 1.5 64 0.5").contains(""));
		assertFalse(received("Bob", "move Bob 1.5 64 0.5").contains(""));
	}

	@Test
	void hitSchedulerExemptsAPlayerFromACheckForItsTicks() {
		// ticks first: until its monitor has ticked a player is not read as near water, and FlyCheck would punish the drop
		lines("join Alice", "wait 2", "teleport Alice 10 70 10");
		new HitScheduler().schedule(player("Alice"), CheckId.TeleportManager, 5);
		lines("move Alice 1.5 64 0.5");
		// Within the 5 exempt ticks, the move stands at x 1.5.
		assertEquals(1.5, player("Alice").getLocation().getX(), 0.001);
		// Five ticks end the exemption.
		server.tick(5);
		lines("teleport Alice 10 70 10", "move Alice 1.5 64 0.5");
		// Now the same move is pulled back to the teleport point at x 10.
		assertEquals(10, player("Alice").getLocation().getX(), 0.001);
	}
}
