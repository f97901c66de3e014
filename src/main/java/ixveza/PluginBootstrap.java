/*
 * Starts and stops the plugin's subsystems. Constructing it links itself into the AntiAura
 * instance and runs initialize, which gets the ProtocolLib manager, then creates the logger and
 * config before the monitors, handlers and listeners. A static block fills a five-entry string
 * table used for plugin lookups and a console message. shutdown unregisters the plugin's messaging
 * channels and removes spawned entities for tracked players.
 */
package ixveza;

import AntiAuraAPI.AAPI;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PluginBootstrap {
	public static AntiAura plugin;
	public ProtocolManager protocolManager;
	MessageLogger logger;
	private static final String strings[];

	static {
		// Every slot starts filled, so an entry the decoder never writes is still not null.
		final String[] value = new String[5];
		java.util.Arrays.fill(value, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0010';
		int index = -1;
		boolean lastPart = false;
		// Each chunk is XOR-decoded; the char following a chunk holds the next chunk's length
		while (length > 0) {
			++index;
			final char[] charArray = encoded.substring(index, index + chunk).toCharArray();
			int n = 0;
			do {
				final int key;
				// The key cycles through seven values by position within a chunk and restarts for
				// every chunk, since n is reset to 0 before each loop.
				switch (n % 7) {
					case 0:
						key = 55;
						break;
					case 1:
						key = 101;
						break;
					case 2:
						key = 116;
						break;
					case 3:
						key = 57;
						break;
					case 4:
						key = 24;
						break;
					case 5:
						key = 71;
						break;
					default:
						key = 116;
						break;
				}
				charArray[n] ^= key;
				++n;
			} while (n < charArray.length);
			value[count++] = new String(charArray).intern();
			if ((index += chunk) < length) {
				chunk = encoded.charAt(index);
				continue;
			}
			// After the first source is used up, the state is reset for one more source; lastPart
			// ends the loop after that second pass.
			if (lastPart) {
				break;
			}
			lastPart = true;
			encoded = "";
			length = "".length();
			chunk = '\u0010';
			index = -1;
		}
		strings = value;
	}

	public PluginBootstrap(final AntiAura plugin) {
		plugin.bootstrap = this;
		PluginBootstrap.plugin = plugin;
		this.initialize();
	}

	/**
	 * The protocol manager, logger and config are created before every other subsystem, in that
	 * order.
	 */
	public void initialize() {
		this.initProtocol();
		this.initLogger();
		this.initConfig();
		new AuraMonitor(PluginBootstrap.plugin);
		// If none of these plugins is present, no enabled BedrockSupport is built, and
		// BedrockSupport.getInstance later supplies a disabled one.
		if (Bukkit.getPluginManager().getPlugin(strings[3]) != null || Bukkit.getPluginManager().getPlugin(strings[0]) != null || Bukkit.getPluginManager().getPlugin(strings[4]) != null) {
			new BedrockSupport(true);
			MessageLogger.instance.logToConsole(strings[2], LogLevel.INFO, strings[1]);
		}
		AxisAlignedBox.init();
		new BlockTracer(false, AntiAura.getVersionPrefix());
		new PacketScheduler();
		new DragBackListener(CheckId.TeleportManager, "");
		new BlockTable(CheckId.GroundChecker);
		new ViolationCommandHandler();
		new TpsMonitor();
		new CommandRegistrar(PluginBootstrap.plugin);
		new PlayerListener(PluginBootstrap.plugin);
		new HitScheduler();
		new PluginHost();
		new AAPI();
	}

	public void shutdown() {
		Bukkit.getServer().getMessenger().unregisterOutgoingPluginChannel(AntiAura.instance);
		Bukkit.getServer().getMessenger().unregisterIncomingPluginChannel(AntiAura.instance);
		// For each tracked player, its NPC is removed when a spawner exists, and removeEntities
		// runs again on every pass.
		for (final Player player : PlayerListener.activePlayers) {
			if (AuraMonitor.instance.spawner != null) {
				AuraMonitor.instance.spawner.removeNpc(player);
			}
			AuraMonitor.instance.removeEntities();
		}
	}

	public void initLogger() {
		this.logger = new MessageLogger();
	}

	public void initConfig() {
		new ConfigManager();
	}

	public void initProtocol() {
		this.protocolManager = ProtocolLibrary.getProtocolManager();
	}
}
