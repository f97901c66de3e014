/*
 * Runs movement checks (gravity, step, hover, fall, speed, timer) through scripted moves with an
 * op named Staff listening. The server is advanced tick by tick while async work is awaited. Each
 * test then asserts on positions, health, tracker state and whether an alert named the player.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MovementTest extends ServerTest {

	// alerts name no check (blank names): these checks' limits are 10 (hover, gravity, speed) and 0 (fall: no default)
	boolean reported(String name) {
		// Matches alerts that start with the red player name and end in one of the two limits.
		return player("Staff").received.stream().anyMatch(m -> m.startsWith(ChatColor.RED + name + " ") && (m.endsWith("/10.0") || m.endsWith("/0.0")));
	}

	void ticks(int n, long sleepMs) throws Exception {
		for (int i = 0; i < n; i++) {
			server.tick(1);
			// Waiting for async work after each tick lets the checks finish before the next tick.
			server.awaitAsync();
			// The sleep spreads the ticks over real time for checks timed by the clock.
			Thread.sleep(sleepMs);
		}
	}

	@Test
	void gravityAndStepChecksAreNeverHandedAPosition() throws Exception {
		lines("join Staff", "op Staff", "join Alice", "join Bob", "set 1 64 0 STONE", "set 1 65 0 STONE");
		// getMethod("") finds nothing: no check is known to override checkPositionCounted, nothing is queued
		assertFalse(GravityCheck.instance.overridesPosition);
		// Alice rises 0.42, then 0.33, then 5 blocks in one move, and every move stands.
		lines("move Alice 0.5 64.42 0.5 air", "wait 1", "move Alice 0.5 64.75 0.5 air", "wait 1", "move Alice 0.5 69.75 0.5 air");
		// Bob steps 2 blocks up onto the stone at x 1 in one move.
		lines("move Bob 0.9 64 0.5 ground", "wait 1", "move Bob 1.5 66 0.5 ground");
		ticks(5, 0);
		assertEquals(69.75, player("Alice").getLocation().getY(), 0.001);
		assertEquals(66, player("Bob").getLocation().getY(), 0.001);
		// Neither player is named in any alert.
		assertFalse(reported("Alice") || reported("Bob"));
	}

	@Test
	void hoverIsExemptAsEveryPlayerIsNearWater() throws Exception {
		lines("join Staff", "op Staff", "join Alice", "move Alice 0.5 69 0.5 air");
		// 3 s in real time: the hover window is timed by the clock
		ticks(60, 50);
		Player alice = player("Alice");
		assertTrue(PlayerData.get(alice).getTracker().isNearWater());
		// Alice still hovers at y 69 after 60 ticks.
		assertEquals(69, alice.getLocation().getY(), 0.001);
		assertFalse(reported("Alice"));
	}

	@Test
	void noFallIsPunishedOnlyUntilTheMonitorFirstTicks() throws Exception {
		lines("join Staff", "op Staff", "join Bob");
		Player bob = player("Bob");
		// Bob's monitor has not ticked yet, so he is not read as near water: the fall check runs
		lines("move Bob 0.5 74 0.5 air");
		// Ten ground moves from y 73 down to 64, one block each.
		for (int y = 73; y >= 64; y--)
			lines("move Bob 0.5 " + y + " 0.5 ground");
		// Bob is left with 11 health of 20, so the fall was charged as damage.
		assertEquals(11, bob.getHealth(), 0.001);
		assertEquals(64, bob.getLocation().getY(), 0.2);
		assertTrue(reported("Bob"));
		// its limit has no default and the config is never loaded: 0, so the first report kicks
		assertNull(player("Bob"));
		lines("join Alice", "move Alice 0.5 74 0.5 air");
		// Two ticks let Alice's monitor run first, so she reads as near water.
		ticks(2, 0);
		for (int y = 73; y >= 64; y--) {
			lines("move Alice 0.5 " + y + " 0.5 ground");
			ticks(1, 0);
		}
		Player alice = player("Alice");
		assertTrue(PlayerData.get(alice).getTracker().isNearWater());
		// Alice keeps full health, since the fall check did not run for her.
		assertEquals(20, alice.getHealth(), 0.001);
		assertEquals(64, alice.getLocation().getY(), 0.001);
		assertFalse(reported("Alice"));
	}

	@Test
	void doubleSprintIsSetBackAndReportedAndSoIsPlainSprint() throws Exception {
		// no block walk yet: with one, every player reads as sneaking (half the distance)
		BlockTracer.currentBlock = null;
		lines("join Staff", "op Staff", "join Alice", "join Bob", "sprint Alice on", "sprint Bob on");
		// Carol glides; Dave's glide ending is his own
		lines("join Carol", "join Dave");
		ticks(1, 0);
		lines("glide Carol on", "glide Dave on");
		ticks(1, 0);
		lines("glide Dave off");
		// the clients stop once reported, so the setback stays
		for (int i = 1; i <= 50 && !reported("Alice"); i++) {
			// Per move Alice gains 0.56 in x, Bob 0.3, and Carol 1.5 in the air.
			lines("move Alice " + (0.5 + 0.56 * i) + " 64 0.5", "move Bob " + (0.5 + 0.3 * i) + " 64 5.5", "move Carol " + (0.5 + 1.5 * i) + " 64 9.5 air");
			ticks(1, 0);
		}
		ticks(3, 0);
		assertTrue(reported("Alice"));
		// Carol's glide exempts her from the speed report.
		assertFalse(reported("Carol"));
		// Alice ends below x 5, so she was set back.
		assertTrue(player("Alice").getLocation().getX() < 5);
		// near water (x2.5) under slime (x0.6) for every player: the first window's 43 moves of 0.3 count 19.35, past the
		// limit of 18 also when its async start or end misses a move
		assertTrue(reported("Bob"));
	}

	// with the grapple flag on, the speed queue and the fall re-check still go on past a player with nothing to do
	@Test
	void grappleFlagLeavesNoPlayerUnchecked() throws Exception {
		lines("join Alice", "join Bob");
		ticks(2, 0);
		lines("move Bob 0.5 64 1.5");
		Player bob = player("Bob");
		// Bob's one move is held in recentLocations before the tasks run.
		assertEquals(1, PlayerData.get(bob).recentLocations.size());
		FlyCheck fly = (FlyCheck) Config.of(CheckId.FlyA);
		fly.forget(bob);
		// The flag is static and shared, so the finally block resets it for every other test.
		GrappleHook.enabled = true;
		try {
			new LocationCleanupTask((SpeedCheck) Config.of(CheckId.SpeedA)).run();
			new PlayerRefreshTask(fly).run();
		} finally {
			GrappleHook.enabled = false;
		}
		// The cleanup task emptied Bob's locations even with the flag on.
		assertTrue(PlayerData.get(bob).recentLocations.isEmpty());
		// The re-check recorded Bob again after forget cleared him.
		assertTrue(fly.hasRecord(bob));
	}

	@Test
	void timerLevelRisesForPacketsFasterThan50msOnly() throws Exception {
		lines("join Alice", "join Bob");
		Player alice = player("Alice"), bob = player("Bob");
		double[] levels = PlayerData.get(alice).getTracker().weights;
		int index = Config.of(CheckId.TimerA).index;
		// position and look packets count once each
		for (int i = 1; i <= 10; i++) {
			lines("pos Alice " + (0.5 + 0.1 * i) + " 64 0.5 0 0");
			// One packet per 50 ms keeps the timer level at 0.
			Thread.sleep(50);
		}
		assertEquals(0, levels[index], 0.001);
		// Alice a move and a look every 50 ms, Bob a move: each is timed on his own
		for (int i = 1; i <= 10; i++) {
			// Alice sends two packets per 50 ms, while Bob sends one.
			lines("move Alice " + (1.5 + 0.1 * i) + " 64 0.5", "look Alice 0 0", "move Bob " + (0.5 + 0.1 * i) + " 64 2.5");
			Thread.sleep(50);
		}
		assertTrue(levels[index] > 1);
		// TimerCheck's count sent to Alice went above 50.
		assertTrue(alice.received.stream().anyMatch(m -> m.matches("\\d+") && Integer.parseInt(m) > 50));
		// Bob's level stays 0, so each player is timed separately.
		assertEquals(0, PlayerData.get(bob).getTracker().weights[index], 0.001);
	}
}
