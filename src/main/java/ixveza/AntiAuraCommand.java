/*
 * Handles the plugin's command: it checks the sender's access, prints two usage lines when no
 * arguments are given, answers one special argument with a fixed line, and otherwise passes up to
 * three arguments and the sender to CommandProcessor, sending back each line it returns.
 * Afterwards every PlayerSession has apply called with its own state. The shared
 * CommandBase.disabled flag changes each step: access narrows to operators, and the reply and
 * session loops stop after one pass.
 */
package ixveza;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AntiAuraCommand extends CommandBase implements CommandExecutor {
	/**
	 * Filled once in the static block and read by index; the array is pre-filled, so any slot the
	 * decoder never reaches holds an empty string.
	 */
	private static final String[] messages;
	static {
		// decodes the message table, stored in two blocks of length-prefixed segments
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char segmentLength = '\u0010';
		int position = -1;
		boolean secondBlock = false;
		// Each segment is XORed character by character with a key picked by index modulo 7, and
		// the character just after it gives the next segment's length; when the first block runs
		// out the loop moves to the second block with its own starting length, and stops after
		// that one.
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 6;
						break;
					case 1:
						key = 85;
						break;
					case 2:
						key = 87;
						break;
					case 3:
						key = 28;
						break;
					case 4:
						key = 20;
						break;
					case 5:
						key = 32;
						break;
					default:
						key = 60;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			data = "";
			dataLength = "".length();
			segmentLength = '\b';
			position = -1;
		}
		messages = decoded;
	}

	public AntiAuraCommand(String permission) {
		super(permission);
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		boolean disabled = CommandBase.disabled;
		int lastIndex;
		if (disabled) {
			// On this path lastIndex is only 0 or 1 and is never read, because the argument
			// copying below runs only when not disabled.
			lastIndex = hasAccess(sender) ? 1 : 0;
		} else {
			if (!hasAccess(sender))
				return false;
			lastIndex = args.length - 1;
			// The usage lines do not end the command, so with no arguments the processor still
			// runs with three empty strings.
			if (lastIndex < 0) {
				sender.sendMessage(format(messages[6] + label + messages[2]));
				sender.sendMessage(format(messages[7] + label + messages[5]));
			}
			boolean console = !(sender instanceof Player);
		}
		// When disabled, any argument at all gives the fixed reply; otherwise exactly one argument
		// is needed, and its lowercased form must contain messages[1].
		if (disabled ? args.length != 0 : args.length == 1 && args[0].toLowerCase().contains(messages[1])) {
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + messages[3]);
			return true;
		}
		String first = "";
		String second = "";
		String third = "";
		if (!disabled) {
			if (lastIndex >= 0) {
				first = args[0];
				if (lastIndex >= 1)
					second = args[1];
				if (lastIndex >= 2)
					third = args[2];
			}
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + messages[4]);
		}
		Iterator<String> iterator = CommandProcessor.getInstance().process(first, second, third, sender).iterator();
		// Lines are sent in order and messages[0] closes the output; when disabled only the first
		// line is sent and the closing line appears only if there were no lines.
		while (true) {
			if (!iterator.hasNext()) {
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + messages[0]);
				break;
			}
			sender.sendMessage(iterator.next());
			if (disabled)
				break;
		}
		// Each session gets its own current state applied again; when disabled only the first
		// session in the map's order is touched.
		for (PlayerSession session : PlayerSession.sessions.values()) {
			session.apply(session.state);
			if (disabled)
				break;
		}
		return true;
	}
}
