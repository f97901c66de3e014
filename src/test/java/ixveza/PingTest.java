/*
 * Checks that the ping calculator measures a keep-alive round trip and reports it in debug, and
 * that Bedrock players count as trusted only once a BedrockSupport exists. Ping lines set each
 * player's reply delay, then the test ticks until an answer lands.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;
import org.junit.jupiter.api.Test;

class PingTest extends ServerTest {

	@Test
	void answeredKeepAliveGivesThePingAndADebugLine() throws Exception {
		lines("join Alice", "join Bob", "ping Alice 100", "ping Bob 100000");
		Player alice = player("Alice"), bob = player("Bob");
		// both turn the ping check's debug on, with PlayerToggleCommand as CommandRegistrar makes it
		for (Player p : new Player[] { alice, bob })
			new PlayerToggleCommand("").onCommand(p, AntiAura.instance.getCommand(""), "", new String[] { "PingCalculator" });
		// 300 ticks let the keep-alive go out. The lists are cleared afterwards, so only the
		// answer's debug line is looked for.
		server.tick(300);
		alice.received.clear();
		bob.received.clear();
		long sent = System.currentTimeMillis();
		// Polls for at most 2 s of real time, one tick every 5 ms, until Alice's 100 ms answer
		// arrives. The bound of 180 allows for scheduling lag.
		while (PlayerData.get(alice).lastPing == 0 && System.currentTimeMillis() - sent < 2000) {
			Thread.sleep(5);
			server.tick(1);
		}
		int ping = PlayerData.get(alice).lastPing;
		assertTrue(ping >= 100 && ping < 180, "ping " + ping);
		assertTrue(alice.received.contains(String.valueOf(ping)));
		// Bob has not answered yet: nothing
		assertEquals(0, PlayerData.get(bob).lastPing);
		assertTrue(bob.received.isEmpty());
	}

	@Test
	void bedrockPlayerIsTrustedOnlyWithSupportOn() {
		lines("join Steve");
		// Marked as Bedrock, then rejoined, so the join handling sees the mark.
		FloodgateApi.addBedrockPlayer(player("Steve").getUniqueId());
		lines("quit Steve", "join Steve");
		server.tick(1);
		// the start looked for plugins named "" (hidden names), found none and made no BedrockSupport
		assertFalse(BedrockSupport.hasInstance());
		assertFalse(PlayerData.get(player("Steve")).getTracker().trusted);
		// as the start does when one of those plugins is there
		new BedrockSupport(true);
		lines("quit Steve", "join Steve", "join Alex");
		server.tick(1);
		assertTrue(BedrockSupport.getInstance().isBedrock(player("Steve")));
		// trusted: LaunchTask's reach allowance (5.0 instead of 3.5 by default)
		assertTrue(PlayerData.get(player("Steve")).getTracker().trusted);
		assertFalse(PlayerData.get(player("Alex")).getTracker().trusted);
	}
}
