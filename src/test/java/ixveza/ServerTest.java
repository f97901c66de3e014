/*
 * Base class for the tests: each test gets a fresh server with a new temporary plugin folder, plus
 * helpers that feed it script lines and look players up by name.
 */
package ixveza;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

// starts the stand-in server with the plugin enabled through its own onEnable, one per test
abstract class ServerTest {
	StandInServer server;

	@BeforeEach
	void startServer() throws Exception {
		// These static player tables outlive a server in the same JVM, so they are emptied before
		// the next one starts.
		PlayerData.instances.clear();
		PlayerListener.activePlayers.clear();
		File dir = Files.createTempDirectory("plugins").toFile();
		server = StandInServer.start(dir);
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	void lines(String... lines) {
		for (String line : lines)
			server.line(line);
	}

	Player player(String name) {
		// Gives null once the player has left, which ViolationTest uses to see a kick.
		return Bukkit.getPlayer(name);
	}
}
