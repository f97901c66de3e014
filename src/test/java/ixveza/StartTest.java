/*
 * Checks the plugin's start and stop. After start, listeners and repeating tasks are live, and
 * stop halts them. Each online player has exactly one tracker, even across a rejoin. Console
 * logging filters by level, and TPS comes from real tick timing.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

	@Test
	void startRegistersListenersAndTasks() {
		assertTrue(AntiAura.instance.isEnabled());
		assertSame(AntiAura.instance.bootstrap, PluginBootstrap.plugin.bootstrap);
		lines("join Alice", "move Alice 1.5 64 0.5");
		// Three ticks and the async wait let the location task record a last point.
		server.tick(3);
		server.awaitAsync();
		PlayerData data = PlayerData.get(player("Alice"));
		// LocationUpdateTask and HistoryTrimTask record the path
		assertNotNull(data.lastPoint);
		server.tick(2);
		server.awaitAsync();
		assertFalse(data.pathPoints.isEmpty());
		// DragBackListener's packet listeners: a position from the old place after a teleport is cancelled
		lines("teleport Alice 10 70 10", "move Alice 1.5 64 0.5");
		assertEquals(10, player("Alice").getLocation().getX(), 0.001);
	}

	@Test
	void stopRunsShutdownAndStopsTasks() {
		lines("join Alice");
		server.tick(2);
		// counter advances once per tick while the player's task runs.
		int counter = PlayerData.get(player("Alice")).getTracker().counter;
		server.stop();
		assertFalse(AntiAura.instance.isEnabled());
		server.tick(5);
		// Unchanged 5 ticks later: the task stopped with the plugin.
		assertEquals(counter, PlayerData.get(player("Alice")).getTracker().counter);
	}

	@Test
	void tracksEachOnlinePlayerOnce() {
		lines("join Alice", "join Bob");
		server.tick(3);
		// the first session's tick task still runs after the rejoin and must not untrack the new one
		lines("quit Alice", "join Alice");
		server.tick(2);
		assertEquals(2, PlayerListener.activePlayers.size());
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			assertTrue(PlayerListener.activePlayers.contains(p));
			PlayerData data = PlayerData.get(p);
			int counter = data.getTracker().counter;
			server.tick(3);
			assertSame(data, PlayerData.get(p));
			// Exactly one step per tick shows that a single task runs for each player.
			assertEquals(counter + 3, data.getTracker().counter);
		}
		lines("set 3 64 0 WATER", "move Bob 3.5 64 0.5");
		server.tick(1);
		// Water at block x 3 and Bob at x 3.5: he stands in that block column, so he counts as
		// near water.
		assertTrue(PlayerData.get(player("Bob")).getTracker().isNearWater());
	}

	@Test
	void logsByLevel() {
		// The WARNING line reaches the console and the DEBUG line does not.
		MessageLogger.instance.logToConsole("warned", LogLevel.WARNING, "");
		MessageLogger.instance.logToConsole("debugged", LogLevel.DEBUG, "");
		String console = String.join("\n", Bukkit.getConsoleSender().received);
		assertTrue(console.contains("warned"));
		assertFalse(console.contains("debugged"));
	}

	@Test
	void tpsIsComputedFromTicks() throws Exception {
		for (int i = 0; i < 100; i++) {
			server.tick(1);
			// Ticks come about 15 ms apart, faster than 50 ms, so a value of at most 20 shows the
			// result is held to 20.
			Thread.sleep(15);
		}
		double tps = TpsMonitor.getInstance().tps;
		assertTrue(tps > 0 && tps <= 20, "tps " + tps);
	}
}
