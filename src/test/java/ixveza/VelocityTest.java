/*
 * Exercises the knockback and velocity checks. A velocity line pushes Alice, and move lines show
 * whether she took the push. Some checks compare only after a real-time wait or once the client
 * answers a ping or transaction, so the tests mix ticks with sleeps. Other tests inspect the
 * per-player candidate simulations and the villager that VelocityListener spawns to show a push.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class VelocityTest extends ServerTest {

	// the alerts staff got about Alice (the check names are blank, so only the level tells them apart)
	List<String> alerts() {
		// Alice is op, so she receives her own alerts, and the limit 5 picks them out.
		return player("Alice").received.stream().filter(m -> m.contains("/5.0")).collect(Collectors.toList());
	}

	// VelocityCheck waits 15 x 50 ms of real time
	void waitTicks(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			server.tick(1);
			// Each tick also sleeps 50 ms, so the check's real-time wait passes.
			Thread.sleep(50);
		}
	}

	@Test
	void antiKnockbackIsReportedAndDraggedToTheEnd() throws Exception {
		lines("join Alice", "op Alice", "spawn boat 3 64 0.5");
		// a ride exempts from the knockback check only while it lasts
		Entity boat = player("Alice").getWorld().getEntities().get(1);
		boat.addPassenger(player("Alice"));
		server.tick(6);
		server.awaitAsync();
		boat.eject();
		server.tick(2);
		for (int i = 1; i <= 3; i++) {
			lines("velocity Alice 0.4 0 0");
			// After 8 ticks (400 ms) the check has not yet reported this push.
			waitTicks(8);
			assertEquals(i - 1, alerts().size());
			waitTicks(12);
			// After 20 ticks each ignored push raises the level by 1: 1.0, then 2.0, then 3.0.
			assertTrue(alerts().get(i - 1).contains(i + ".0/5.0"));
		}
		// at level 3 the player is set back to where the push should have taken him
		assertEquals(0.9, player("Alice").getLocation().getX(), 0.001);
	}

	@Test
	void takingTheKnockbackIsNotReported() throws Exception {
		lines("join Alice", "op Alice", "move Alice 0.5 64 0.5", "velocity Alice 0.4 0 0");
		server.tick(1);
		// Moving 0.4 per tick follows the push.
		lines("move Alice 0.9 64 0.5");
		server.tick(1);
		lines("move Alice 1.3 64 0.5");
		waitTicks(20);
		assertEquals(List.of(), alerts());
	}

	@Test
	void knockbackIsComparedOnceThePingIsAnswered() throws Exception {
		// a block far overhead does not read as blocking the push
		lines("join Alice", "op Alice", "set 0 100 0 STONE", "ping Alice 100", "move Alice 0.5 64 0.5", "velocity Alice 0.4 0 0");
		server.tick(1);
		// Not moving ignores the push, but there is no alert while the ping is unanswered.
		lines("move Alice 0.5 64 0.5");
		server.tick(1);
		assertEquals(List.of(), alerts());
		// 150 ms is past the 100 ms reply delay.
		Thread.sleep(150);
		server.tick(1);
		// answered: the next position did not change the motion
		lines("move Alice 0.5 64 0.5");
		server.tick(1);
		assertEquals(1, alerts().size());
		assertTrue(alerts().get(0).contains("1.0/5.0"));
		// A reply delay of 0 lets the next comparisons run at once.
		lines("ping Alice 0", "velocity Alice 0.4 0 0");
		server.tick(1);
		lines("move Alice 0.9 64 0.5");
		server.tick(1);
		// taken: the level decays by 0.5 without a report, so the next miss reports 1.5
		assertEquals(1, alerts().size());
		lines("velocity Alice 0.4 0 0");
		server.tick(1);
		lines("move Alice 0.9 64 0.5");
		server.tick(1);
		assertEquals(2, alerts().size());
		assertTrue(alerts().get(1).contains("1.5/5.0"));
	}

	@Test
	void knockbackIsComparedOnceTheTransactionIsAnsweredPastTheShortRange() {
		// a server without the ping packet, after 2768 velocities
		KnockbackCheck.useTransactions = false;
		KnockbackCheck.transactionId = Short.MAX_VALUE + 1;
		try {
			lines("join Alice", "op Alice", "move Alice 0.5 64 0.5", "velocity Alice 0.4 0 0");
			server.tick(1);
			lines("move Alice 0.5 64 0.5");
			server.tick(1);
			assertEquals(1, alerts().size());
		} finally {
			// The flag is static, so it is restored even when an assertion fails, or later tests
			// in the JVM would run without ping packets.
			KnockbackCheck.useTransactions = true;
		}
	}

	@Test
	void upwardVelocityRunsTheCandidateSimulations() {
		lines("join Alice", "velocity Alice 0 0.5 0");
		PlayerData data = PlayerData.get(player("Alice"));
		// One push, one simulation in the first slot.
		assertEquals(1, data.counts[0]);
		server.tick(5);
		// Vertical speed falls by the factor 0.98 each tick: 0.5 × 0.98^5 ≈ 0.452.
		assertEquals(0.5 * Math.pow(0.98, 5), data.velocity.getY(), 1e-9);
		// while one flies: the current one halved plus the new, the new one, and 16 spread around it
		lines("velocity Alice 0.4 0.5 0");
		assertEquals(2, data.counts[0]);
		for (int i = 1; i < 18; i++)
			assertEquals(1, data.counts[i]);
		assertEquals(0, data.counts[18]);
		// each stops once slower than 0.1
		server.tick(150);
		for (int count : data.counts)
			assertEquals(0, count);
	}

	@Test
	void theVillagerFliesTheVelocityAndIsRemovedOnceItDiesDown() {
		// the listener that shows a velocity with a villager, registered as a plugin would
		Bukkit.getPluginManager().registerEvents(new VelocityListener(), AntiAura.instance);
		lines("join Alice", "velocity Alice 0.4 0 0");
		// the player still gets the whole push
		assertEquals(0.4, player("Alice").getVelocity().getX(), 1e-9);
		server.tick(1);
		List<Entity> villagers = player("Alice").getWorld().getEntities().stream().filter(e -> e.getType() == EntityType.VILLAGER).collect(Collectors.toList());
		assertEquals(1, villagers.size());
		// After one tick the villager stands at 0.5 plus the 0.4 push.
		assertEquals(0.9, villagers.get(0).getLocation().getX(), 1e-9);
		// slower than 0.1 after 69 ticks
		server.tick(80);
		assertFalse(player("Alice").getWorld().getEntities().contains(villagers.get(0)));
	}

	// a push up of less than 0.3 taken with a short step up is met at a tenth of its reach; the one alert is the
	// knockback check's
	@Test
	void smallUpwardPushTakenWithAStepUpIsNotCounted() throws Exception {
		lines("join Alice", "op Alice", "move Alice 0.5 64 0.5", "velocity Alice 0.4 0.2 0");
		server.tick(1);
		lines("move Alice 0.7 64.3 0.5");
		waitTicks(20);
		// VelocityCheck holds no level for Alice.
		assertFalse(VelocityCheck.instance.violationLevels.containsKey("Alice"));
		assertEquals(1, alerts().size());
	}
}
