/*
 * Runs scripted player commands through the ServerTest harness and checks the blocks and staff
 * messages that follow. block() needs Alice to have joined, and alerted() needs Staff joined and
 * opped. The cache test calls ChunkBlockCache from a pool thread, and the last test builds a
 * CollisionBlock by hand.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class WorldTest extends ServerTest {

	/**
	 * Reads through Alice's world, so Alice must have joined before any call.
	 */
	Material block(int x, int y, int z) {
		return player("Alice").getWorld().getBlockAt(x, y, z).getType();
	}

	/**
	 * True once any message Staff has received names Alice and holds the "1.0/8.0" text; earlier
	 * messages count too.
	 */
	boolean alerted() {
		return player("Staff").received.stream().anyMatch(m -> m.contains("Alice") && m.contains("1.0/8.0"));
	}

	// past 9 placements a second the rest are cancelled; the 20-tick check reports the count to staff
	@Test
	void fastPlacingIsCancelledAndReported() {
		lines("join Staff", "op Staff", "join Alice");
		// Fifteen placements are stacked from y 64 to 78. The ninth (i 8) lands at y 72 and the
		// tenth (i 9) at y 73, so the two asserts pin the cut at nine.
		for (int i = 0; i < 15; i++)
			lines("place Alice 5 " + (64 + i) + " 5 STONE");
		assertEquals(Material.STONE, block(5, 72, 5));
		assertEquals(Material.AIR, block(5, 73, 5));
		assertFalse(alerted());
		// The alert is only expected once these 20 ticks have run.
		server.tick(20);
		assertTrue(alerted());
	}

	// placing at the feet more than 4 times a second is cancelled, though below the count limit
	@Test
	void placingUnderOneselfIsCancelled() {
		lines("join Alice", "move Alice 0.2 64 0.2", "set 0 64 0 AIR");
		// Five placements go into the same feet block, and the first turns it to DIRT.
		for (int i = 0; i < 5; i++)
			lines("place Alice 0 64 0 DIRT");
		assertEquals(Material.DIRT, block(0, 64, 0));
		// A sixth placement in the same second is refused even after the block is cleared, so AIR
		// remains.
		lines("set 0 64 0 AIR", "place Alice 0 64 0 DIRT");
		assertEquals(Material.AIR, block(0, 64, 0));
	}

	// a break never started is refused and reported; a started one goes through
	@Test
	void breakingWithoutStartingIsCancelledAndReported() {
		// Block 2 63 2 starts as STONE, and only a stop arrives for it.
		lines("join Staff", "op Staff", "join Alice", "dig Alice stop 2 63 2");
		assertEquals(Material.STONE, block(2, 63, 2));
		server.tick(1);
		assertTrue(alerted());
		lines("dig Alice start 3 63 3", "dig Alice stop 3 63 3");
		assertEquals(Material.AIR, block(3, 63, 3));
	}

	// a placed block reads back from the cache off the main thread, first from its memory, then from the snapshot
	@Test
	void cacheReadsChangedBlockOffTheMainThread() throws Exception {
		lines("join Alice");
		server.tick(3);
		lines("place Alice 2 64 2 DIRT");
		Player alice = player("Alice");
		World world = alice.getWorld();
		ChunkBlockCache cache = ChunkBlockCache.getInstance(world);
		Location at = new Location(world, 2, 64, 2);
		// supplyAsync runs the read on the common pool, off the main thread, and get() waits for
		// its result.
		assertEquals(Material.DIRT, CompletableFuture.supplyAsync(() -> cache.getMaterial(alice, at)).get());
		server.tick(25);
		// After 25 ticks blockStates is empty, so the next read cannot be answered from it.
		assertTrue(cache.blockStates.isEmpty());
		assertEquals(Material.DIRT, CompletableFuture.supplyAsync(() -> cache.getMaterial(alice, at)).get());
	}

	// a cached block's collision box takes its shape's width across and its height up (every material reads as a
	// half-block kind by its blank keyword, so 0.5 is added to the height)
	@Test
	void collisionBoxOfAShapedBlock() {
		lines("join Alice");
		AxisAlignedBox box = new CollisionBlock(Material.FARMLAND, 0, new Location(player("Alice").getWorld(), 2, 63, 2)).computeCollisionBox(null);
		assertEquals(1, box.maxX - box.minX, 1e-9);
		// The expected height works out to 1.4375.
		assertEquals(0.9375 + 0.5, box.maxY - box.minY, 1e-9);
	}
}
