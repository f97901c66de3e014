/*
 * Tests the violation handler and the teleport and drag-back handling. Alerts reach ops who have
 * not toggled them off, and a level over the limit kicks. A call from off the main thread is sent
 * on the next tick, and its level is kept for KEEP_TICKS. Positions sent before a teleport is
 * confirmed are cancelled, and listeners on the API events can cancel a drag-back or a violation.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import AntiAuraAPI.DragBackEvent;
import AntiAuraAPI.ViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ViolationTest extends ServerTest {

	@Test
	void alertsStaffAndPunishesPastTheLimit() {
		lines("join Staff", "join Quiet", "join Bob", "op Staff", "op Quiet");
		// Quiet turns alerts off, so only Staff should see them.
		new ToggleCommand("").onCommand(player("Quiet"), null, "", new String[0]);
		ViolationCommandHandler handler = ViolationCommandHandler.getInstance();
		// 2 is under the limit 5: an alert but no punishment, so false.
		assertFalse(handler.checkViolationSync(player("Bob"), "Reach", "far", 2, 5));
		assertTrue(player("Staff").received.stream().anyMatch(m -> m.contains("Bob") && m.contains("Reach") && m.contains("2.0/5.0")));
		assertTrue(player("Bob").isOnline());
		assertTrue(handler.checkViolationSync(player("Bob"), "Reach", "far", 6, 5));
		// Level 6 over the limit 5 punishes: Bob is gone, so the lookup gives null.
		assertNull(player("Bob"));
		assertTrue(player("Staff").received.stream().anyMatch(m -> m.contains("6.0/5.0")));
		assertFalse(player("Quiet").received.stream().anyMatch(m -> m.contains("Reach")));
	}

	@Test
	void defersOffTheMainThreadAndForgetsLevels() throws Exception {
		lines("join Bob", "join Staff", "op Staff");
		Thread t = new Thread(() -> ViolationCommandHandler.getInstance().checkViolationSync(player("Bob"), "Speed", "", 1, 5));
		t.start();
		t.join();
		// From another thread nothing is sent at once; the alert goes out on the next tick.
		assertTrue(player("Staff").received.stream().noneMatch(m -> m.contains("Speed")));
		server.tick(1);
		assertTrue(player("Staff").received.stream().anyMatch(m -> m.contains("Speed")));
		assertEquals(1, PlayerData.get(player("Bob")).reportedLevels.size());
		// After KEEP_TICKS the stored level is forgotten.
		server.tick((int) ViolationCommandHandler.KEEP_TICKS);
		assertTrue(PlayerData.get(player("Bob")).reportedLevels.isEmpty());
	}

	@Test
	void teleportSyncCancelsPositionsUntilConfirmed() {
		lines("join Bob", "teleport Bob 10 64 10", "move Bob 0.5 64 0.5");
		assertEquals(10, player("Bob").getLocation().getX(), 0.001);
		// The position from the old place is cancelled and counted as one mismatch.
		assertEquals(1, PlayerData.get(player("Bob")).mismatchCount);
		server.tick(1);
		// the client confirmed the teleport: positions pass again
		lines("move Bob 11 64 10");
		assertEquals(11, player("Bob").getLocation().getX(), 0.001);
	}

	@Test
	void tooManyMismatchesTeleportAgain() {
		lines("join Bob", "teleport Bob 10 64 10");
		// Replaces the pending target, so the repeated teleport goes there instead of to 10, 64,
		// 10.
		PlayerData.get(player("Bob")).pendingLocation = new Location(player("Bob").getWorld(), 20, 64, 20);
		// 21 stale positions in a row.
		for (int i = 0; i < 21; i++)
			lines("move Bob 0.5 64 0.5");
		server.tick(1);
		assertEquals(20, player("Bob").getLocation().getX(), 0.001);
	}

	@Test
	void dragBackLandsOnTheFloorWithFallDamage() {
		lines("join Bob", "move Bob 0.5 64 0.5");
		Player bob = player("Bob");
		DragBackListener.instance.scheduleDragBack(bob, bob.getLocation().add(0, 5, 0), "X", System.nanoTime(), true);
		// Placed 5 blocks up, she lands on the floor at 64 and loses 5 health, from 20 to 15.
		assertEquals(64, bob.getLocation().getY(), 0.2);
		assertEquals(15, bob.getHealth(), 0.001);
	}

	@Test
	void cancelledDragBackDoesNotTeleport() {
		lines("join Bob", "move Bob 0.5 64 0.5");
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onDragBack(DragBackEvent event) {
				event.cancelled = true;
			}
		}, AntiAura.instance);
		Player bob = player("Bob");
		DragBackListener.instance.scheduleDragBack(bob, new Location(bob.getWorld(), 5, 70, 5), "X", System.nanoTime(), true);
		// Neither position nor health changed.
		assertEquals(0.5, bob.getLocation().getX(), 0.001);
		assertEquals(20, bob.getHealth(), 0.001);
	}

	@Test
	void toggleFlipsConsoleEchoAndPlayerAlerts() {
		lines("join Bob");
		ToggleCommand toggle = new ToggleCommand("");
		// The console flips a static echo flag, while a player flips his own toggled field.
		boolean echo = ToggleCommand.enabled;
		toggle.onCommand(Bukkit.getConsoleSender(), null, "", new String[0]);
		assertEquals(!echo, ToggleCommand.enabled);
		toggle.onCommand(player("Bob"), null, "", new String[0]);
		assertTrue(PlayerData.get(player("Bob")).toggled);
		toggle.onCommand(player("Bob"), null, "", new String[0]);
		assertFalse(PlayerData.get(player("Bob")).toggled);
	}

	@Test
	void cancelledViolationEventLetsTheChargedHitThrough() {
		lines("join Alice", "join Bob", "move Alice 0.5 64 0.5", "move Bob 1.5 64 0.5", "look Alice -90 0");
		PlayerData alice = PlayerData.get(player("Alice"));
		// With one charge the hit does no damage and the charge is spent.
		alice.charges = 1;
		lines("attack Alice Bob");
		assertEquals(20, player("Bob").getHealth(), 0.001);
		assertEquals(0, alice.charges);
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onViolation(ViolationEvent event) {
				event.cancelled = true;
			}
		}, AntiAura.instance);
		alice.charges = 1;
		lines("attack Alice Bob");
		// With the violation event cancelled, the hit lands (20 to 19) and the charge is kept.
		assertEquals(19, player("Bob").getHealth(), 0.001);
		assertEquals(1, alice.charges);
	}
}
