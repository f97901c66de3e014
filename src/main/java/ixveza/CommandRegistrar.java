/*
 * Binds each plugin command, looked up by a name from the static string table, to a
 * CommandExecutor. Each executor gets a permission from the same table, or an empty one for help
 * and player-toggle. The anti-aura, toggle and mode executors are each shared by two command
 * names, so any state an executor holds is shared between those names.
 */
package ixveza;

import org.bukkit.plugin.java.JavaPlugin;

public class CommandRegistrar {
	public CommandRegistrar(JavaPlugin plugin) {
		// Each name must be declared in the plugin descriptor, or getCommand returns null and this
		// call throws.
		plugin.getCommand(strings[11]).setExecutor(new HelpCommand(""));
		AntiAuraCommand antiAuraCommand = new AntiAuraCommand(strings[10]);
		plugin.getCommand(strings[2]).setExecutor(antiAuraCommand);
		plugin.getCommand(strings[4]).setExecutor(antiAuraCommand);
		plugin.getCommand(strings[14]).setExecutor(new PlayerMessageCommand(strings[5]));
		// The value is read before registration; if it is set, Config.toggled is inverted once
		// after all executors are bound.
		boolean disabled = CommandBase.disabled;
		plugin.getCommand(strings[7]).setExecutor(new PlayerToggleCommand(""));
		plugin.getCommand(strings[12]).setExecutor(new ReloadAllCommand(strings[8]));
		ToggleCommand toggleCommand = new ToggleCommand(strings[3]);
		plugin.getCommand(strings[13]).setExecutor(toggleCommand);
		plugin.getCommand(strings[0]).setExecutor(toggleCommand);
		ModeCommand modeCommand = new ModeCommand(strings[6]);
		plugin.getCommand(strings[1]).setExecutor(modeCommand);
		plugin.getCommand(strings[9]).setExecutor(modeCommand);
		if (disabled)
			Config.toggled = !Config.toggled;
	}
	
	private static final String[] strings;
	static {
		// Decodes the XOR-encoded string table; each segment after the first of a text is prefixed by its length
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String text = "";
		int segmentLength = 8;
		int position = -1;
		boolean secondPart = false;
		while (text.length() > 0) {
			position++;
			char[] chars = text.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] ^= (char) ((index % 7) == 4 ? 125
						: (index % 7) == 5 ? 50 : (index % 7) == 1 ? 54 : (index % 7) == 2 ? 45
								: (index % 7) == 0 ? 97 : (index % 7) == 6 ? 109 : 54);
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Example: with a start length of 8, the first segment covers chars 0 to 7 and
			// position becomes 8. The char there gives the next length, and the next position++
			// steps past that prefix.
			if ((position += segmentLength) < text.length()) {
				segmentLength = text.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				text = "";
				segmentLength = 7;
				position = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
