/*
 * Covers movement checks and helpers that let moves stand in this setup: ground spoof, the elytra
 * hook, packet rate, the periodic pending-count scan, the tracker listener, and geometry
 * utilities. Each test scripts joins and moves, ticks the server, then reads player data,
 * locations and received messages.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class MovementExtraTest extends ServerTest {

	// without the lines TimerCheck sends each mover (its count: a number, the prefix is blank)
	List<String> received(Player player) {
		// The pattern drops any message that is only an optionally signed integer.
		return player.received.stream().filter(m -> !m.matches("-?\\d+")).toList();
	}

	// the check sits behind the deferred queue, which stays empty, and behind a setting read with a blank key
	@Test
	void groundSpoofIsNotPulledBack() {
		lines("join Alice");
		server.tick(2);
		// Alice rises 1 block in the air, then 2 more while claiming ground.
		lines("move Alice 0.5 65 0.5 air", "move Alice 0.5 67 0.5 ground");
		server.tick(3);
		Player alice = player("Alice");
		// She is left at y 67, with no setback.
		assertEquals(67, alice.getLocation().getY(), 1e-9);
		assertTrue(PacketScheduler.instance.queue.isEmpty());
		// called as the queue would call it: the blank-key setting reads its default true and returns first
		PlayerLocationTracker check = (PlayerLocationTracker) Config.of(CheckId.GroundSpoofA);
		PlayerData data = PlayerData.get(alice);
		check.checkPositionCounted(alice, data, null, new Vector(0.5, 64, 0.5), 1, 0.5, 64, 0.5, 64);
		check.checkPositionCounted(alice, data, null, new Vector(0.5, 67, 0.5), 1, 0.5, 67, 0.5, 67);
		server.tick(3);
		// The early return leaves no record for Alice.
		assertFalse(check.hasRecord(alice));
		assertEquals(67, alice.getLocation().getY(), 1e-9);
	}

	// a glide is only followed while the player does not read as near water, i.e. before its monitor's first tick
	@Test
	void elytraHookFallsBehindAndIsOnlyFlagged() {
		lines("join Bob");
		server.tick(3);
		lines("glide Bob on", "join Alice", "glide Alice on");
		server.tick(1);
		// Bob ticked before gliding, so no hook was made for him.
		assertNull(PlayerData.get(player("Bob")).hooks[0]);
		PlayerData data = PlayerData.get(player("Alice"));
		GrappleHook hook = data.hooks[0];
		assertNotNull(hook);
		for (int i = 1; i <= 8; i++) {
			// Each step moves 3 blocks along z, so eight steps end at 0.5 + 24 = 24.5.
			lines("move Alice 0.5 64 " + (0.5 + 3 * i) + " air", "move Bob 0.5 64 " + (0.5 + 3 * i) + " air");
			server.tick(1);
		}
		assertTrue(hook.flagged && hook.ahead);
		// The hook is still under z 2 while Alice is at 24.5, so it lags far behind and is only
		// flagged.
		assertTrue(hook.current.getZ() < 2);
		assertEquals(24.5, player("Alice").getLocation().getZ(), 1e-9);
		// Apart from the join line, Alice gets no message, so no alert reaches her.
		assertEquals(List.of("Alice joined the game"), received(player("Alice")));
	}

	// packets are counted, but the level compares a value just set to 0: it only decays, and a level of 0 alerts nobody
	@Test
	void packetRateLevelStaysZero() {
		lines("join Alice", "op Alice");
		server.tick(1);
		for (int i = 0; i < 30; i++)
			lines("move Alice 0.5 64 " + (i % 2 + 0.5));
		server.tick(20);
		Player alice = player("Alice");
		// All thirty packets are counted even though the level stays 0.
		assertEquals(30, PlayerData.get(alice).counter);
		assertEquals(0, PlayerData.get(alice).getTracker().weights[Config.of(CheckId.PacketsA).index], 1e-9);
		assertEquals(List.of("Alice joined the game"), received(alice));
	}

	// every third run the scan clears each player's pending count (as a block placed under the feet leaves it)
	@Test
	void everyThirdScanClearsEveryPlayersPendingCount() {
		lines("join Alice", "join Bob", "join Carol");
		server.tick(1);
		for (String name : List.of("Alice", "Bob", "Carol"))
			PlayerData.get(player(name)).pendingCount = 1;
		server.tick(60);
		for (String name : List.of("Alice", "Bob", "Carol"))
			assertEquals(0, PlayerData.get(player(name)).pendingCount, name);
	}

	// TrackerListener has no handlers, and no check is queued, so a 2-block step on ground passes too
	@Test
	void trackerAndQueueDoNothing() {
		lines("join Alice");
		server.tick(2);
		// The first move rises 2 blocks on ground, and the second is a flat step.
		lines("move Alice 0.5 66 0.5 ground", "move Alice 0.5 66 1.5 ground");
		server.tick(3);
		assertTrue(PacketScheduler.instance.queue.isEmpty());
		assertEquals(66, player("Alice").getLocation().getY(), 1e-9);
		assertEquals(List.of("Alice joined the game"), received(player("Alice")));
	}

	// the movement helpers, called as a check would: a trace into open air finds nothing, a box hit keeps its cache
	// entry, and a vertical angle weighs the height against the horizontal distance
	@Test
	void geometryHelpers() {
		lines("join Alice");
		Player alice = player("Alice");
		// A 5-block trace from Alice's eyes finds no block in open air.
		assertNull(BlockTracer.traceFromEye(alice, 5));
		BlockBoxTracker boxes = PlayerData.get(alice).getTracker().tracker;
		boxes.updateBoxes();
		assertTrue(boxes.collides(0.5, 0.3));
		// The second call finds the cached entry kept by the first.
		assertTrue(boxes.collides(0.5, 0.3));
		Location at = alice.getLocation();
		// For example, rising 2 over a horizontal distance of 2 gives atan(2 / 2) = 45 degrees.
		assertEquals(45, AngleUtils.verticalAngle(at, at.clone().add(2, 2, 0)), 1e-9);
	}
}
