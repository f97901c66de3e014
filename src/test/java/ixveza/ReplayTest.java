/*
 * Covers the record saved for a punished player and its replay. walkAndPunish moves Alice along a
 * straight line tick by tick, then sends a violation past its limit. The monitor then writes her
 * path, gear and nearby blocks to a file, and loadObject reads it back. replay builds the replay
 * task straight from her recorded points, so the spectator view, the decoy zombie and the restore
 * at the end or on shutdown can be checked.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReplayTest extends ServerTest {

	// the folder and suffix are blank: the file is the lower-cased name in the working directory
	@AfterEach
	void deleteFile() {
		new File("alice").delete();
	}

	/**
	 * Alice's recorded path, kept so replay can serialize its points.
	 */
	List<PathPoint> walked;

	// Alice walks 5 s (100 ticks, 0.1 blocks each from 0.6 to 10.5) holding a rocket, then a check punishes her
	String walkAndPunish() {
		lines("join Alice", "item Alice FIREWORK_ROCKET", "set 12 64 3 ICE");
		for (int i = 6; i <= 105; i++) {
			// i / 10 and i % 10 print the whole and tenth parts: i = 6 gives 0.6 and i = 105 gives
			// 10.5.
			lines("move Alice " + i / 10 + "." + i % 10 + " 64 0.5");
			server.tick(1);
			server.awaitAsync();
		}
		walked = PlayerData.get(player("Alice")).pathPoints;
		// Level 2 over limit 1 punishes, so the call returns true.
		assertTrue(ViolationCommandHandler.getInstance().checkViolationSync(player("Alice"), "", "", 2, 1));
		server.tick(1);
		server.awaitAsync();
		return AuraMonitor.instance.loadObject("Alice");
	}

	@Test
	void punishedPlayerIsSavedWithPathGearAndBlocks() {
		String saved = walkAndPunish();
		assertTrue(new File("alice").isFile());
		assertTrue(saved.contains("FIREWORK_ROCKET"));
		// the path: a point from its start and its last point, sneaking and clicking flags after each
		assertTrue(saved.contains("world1.064.00.50.00.0falsefalse"));
		assertTrue(saved.contains("world10.564.00.50.00.0falsefalse"));
		// the blocks around her: the floor under her feet and the ice set near her
		assertTrue(saved.contains("world10630STONE"));
		assertTrue(saved.contains("world12643ICE"));
	}

	@Test
	void replayCommandCannotReadTheFileWithItsBlankSeparator() {
		walkAndPunish();
		lines("join Bob", "op Bob");
		Player bob = player("Bob");
		bob.received.clear();
		new PlayerMessageCommand("").onCommand(bob, AntiAura.instance.getCommand(""), "", new String[] { "alice" });
		server.tick(2);
		server.awaitAsync();
		server.tick(40);
		// the loading line, then BlockPreviewTask fails on header[1]: no spectator, no blocks, no decoy
		assertEquals(List.of(ChatColor.BLUE + "alice"), bob.received);
		assertEquals(GameMode.SURVIVAL, bob.getGameMode());
		assertTrue(zombies().isEmpty());
	}

	// the replay stage as BlockPreviewTask starts it, with Alice's recorded points after ten header slots
	AuraSuspectTask replay(Player viewer) {
		walkAndPunish();
		// Ten header slots, then one line for each of the first 100 recorded points. The header is
		// blank except for the held item in slot 5.
		String[] lines = new String[110];
		java.util.Arrays.fill(lines, "");
		lines[5] = "FIREWORK_ROCKET";
		for (int i = 0; i < 100; i++)
			lines[10 + i] = AuraMonitor.serializeRecord(walked.get(i));
		List<Location> shown = new ArrayList<Location>();
		shown.add(new Location(viewer.getWorld(), 12, 64, 3));
		AuraSuspectTask task = new AuraSuspectTask(new BlockPreviewTask(AuraMonitor.instance, viewer, "alice"), lines, "alice", shown, PlayerData.get(viewer));
		// Starts after 10 ticks, then runs every tick.
		task.runTaskTimer(AntiAura.instance, 10L, 1L);
		return task;
	}

	@Test
	void replayShowsADecoyInSpectatorThenRestoresTheViewer() {
		lines("join Bob", "move Bob 3.5 64 5.5");
		Player bob = player("Bob");
		replay(bob);
		// 12 ticks is past the 10-tick start delay.
		server.tick(12);
		assertEquals(GameMode.SPECTATOR, bob.getGameMode());
		assertEquals(1, zombies().size());
		Entity decoy = zombies().get(0);
		assertEquals("FIREWORK_ROCKET", ((org.bukkit.entity.LivingEntity) decoy).getEquipment().getItemInMainHand().getType().name());
		// the records do not split either (split("")): the decoy stands where the viewer is
		assertEquals(3.5, decoy.getLocation().getX(), 0.001);
		lines("teleport Bob 30 64 30");
		// Enough ticks for all 100 points and the end of the replay.
		server.tick(100 + 21);
		assertTrue(zombies().isEmpty());
		assertEquals(GameMode.SURVIVAL, bob.getGameMode());
		server.tick(10);
		// The viewer returns to where he stood before the replay, not where he was teleported.
		assertEquals(3.5, bob.getLocation().getX(), 0.001);
		// EntityRemovalTask drops the decoy from the monitor's list after 500 ticks
		server.tick(400);
		assertTrue(AuraMonitor.instance.entities.isEmpty());
	}

	@Test
	void shutdownDuringAReplayRemovesTheDecoy() {
		lines("join Bob");
		replay(player("Bob"));
		server.tick(20);
		assertEquals(1, zombies().size());
		// Stopping the server disables the plugin, which takes the decoy away even mid-replay.
		server.stop();
		assertTrue(zombies().isEmpty());
	}

	List<Entity> zombies() {
		List<Entity> found = new ArrayList<Entity>();
		// Only the first world is searched.
		for (Entity e : server.getServer().getWorlds().get(0).getEntities())
			if (e.getType() == EntityType.ZOMBIE)
				found.add(e);
		return found;
	}
}
