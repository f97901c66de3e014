/*
 * Drives the reach and aura checks through the scripted server. Players join, an entity is
 * spawned, and attack packets are sent. Staff alerts, which end in level/limit, and the tracker's
 * stored weights are then read back.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class CombatTest extends ServerTest {

	LivingEntity spawn(String line) {
		lines(line);
		List<Entity> entities = player("Alice").getWorld().getEntities();
		// The newest entity is taken as the last one in the world's list.
		return (LivingEntity) entities.get(entities.size() - 1);
	}

	// the attack packet, then the tasks it schedules (EntityUseTask, LaunchTask, AttackPacketTask)
	void attack(LivingEntity target) {
		lines("attack Alice " + target.getEntityId());
		server.tick(3);
	}

	long alerts(String limit) {
		// Counts the admin's messages ending with the given limit, such as /7.0.
		return player("Admin").received.stream().filter(m -> m.endsWith(limit)).count();
	}

	@Test
	void reachFlagsHitsPastTheLimit() {
		lines("join Alice", "join Admin", "op Admin");
		LivingEntity zombie = spawn("spawn zombie 5 64 0.5");
		server.tick(1);
		lines("move Alice 0.5 64 0.5", "look Alice -90 0");
		attack(zombie);
		// Two misses from 4.5 blocks away raise the level to 1.0, then 2.0.
		attack(zombie);
		// reach's limit is 7: the level rises by one a miss
		assertTrue(player("Admin").received.stream().anyMatch(m -> m.endsWith("1.0/7.0")));
		assertTrue(player("Admin").received.stream().anyMatch(m -> m.endsWith("2.0/7.0")));
		PlayerMonitor tracker = PlayerData.get(player("Alice")).getTracker();
		int slot = Config.of(CheckId.ReachA).index;
		lines("move Alice 2 64 0.5");
		attack(zombie);
		// From 2 blocks away no new alert appears, so the count stays at 2.
		assertEquals(2, alerts("/7.0"));
		assertEquals(1.35, tracker.weights[slot], 1e-9);
		// creative doubles the reach
		lines("gamemode Alice creative", "move Alice 0.5 64 0.5");
		server.tick(1);
		attack(zombie);
		assertEquals(2, alerts("/7.0"));
		assertEquals(0.7, tracker.weights[slot], 1e-9);
		// a player's recorded hitbox stays as recorded: every hit from 5 blocks is a miss, up to the kick
		lines("join Bob");
		server.tick(2);
		// Bob has sent no position yet: the hit is judged on his present box
		lines("attack Alice Bob");
		server.tick(3);
		assertEquals(0.05, tracker.weights[slot], 1e-9);
		lines("move Alice 0.5 64 0.5", "move Bob 5.5 64 0.5", "look Bob 90 0");
		server.tick(2);
		for (int i = 0; i < 8; i++) {
			lines("attack Bob Alice");
			server.tick(2);
		}
		// The expected text follows handleViolation's layout: the name, the check, the detail,
		// then level/limit.
		assertTrue(player("Admin").received.contains("§cBob §7  §c8.0/7.0"));
		// The eighth miss brings the level to 8.0, past 7.0, so Bob is kicked and no longer found.
		assertNull(player("Bob"));
	}

	@Test
	void auraCancelsDamageAfterHitsLookingAway() {
		lines("join Alice", "join Admin", "op Admin");
		LivingEntity zombie = spawn("spawn zombie 3.5 64 0.5");
		server.tick(1);
		lines("move Alice 0.5 64 0.5", "look Alice 0 0");
		for (int i = 0; i < 4; i++)
			attack(zombie);
		// Each of the four hits while looking away alerts against the limit of 8.
		assertEquals(4, alerts("/8.0"));
		assertEquals(16, zombie.getHealth(), 1e-9);
		attack(zombie);
		// The fifth hit leaves the zombie's health unchanged at 16.
		assertEquals(16, zombie.getHealth(), 1e-9);
		PlayerData data = PlayerData.get(player("Alice"));
		double suspicion = data.suspicion;
		lines("look Alice -90 0");
		attack(zombie);
		// Turning to face the target lowers suspicion by exactly 0.32, and the hit still alerts.
		assertEquals(suspicion - 0.32, data.suspicion, 1e-9);
		assertEquals(5, alerts("/8.0"));
	}
}
