/*
 * Sends help text from a static message table to a sender who passes hasAccess from CommandBase.
 * No arguments gets one line; any arguments get a fixed block of six lines.
 */
package ixveza;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class HelpCommand extends CommandBase implements CommandExecutor {
	public HelpCommand(String permission) {
		super(permission);
	}
	private static final String[] helpMessages;
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		boolean disabled = CommandBase.disabled;
		boolean allowed = hasAccess(sender);
		// When CommandBase.disabled is set, the access result is returned and nothing is sent.
		if (disabled)
			return allowed;
		if (!allowed)
			return false;
		// This is true only when args is empty, so the line at index 2 goes to a sender who typed
		// no arguments, and the next check then returns.
		if ((args.length - 1) < 0) {
			sender.sendMessage(format(helpMessages[2]));
		}
		if (args.length <= 0)
			return true;
		// With one or more arguments, six lines are sent in the fixed table order 0, 6, 1, 4, 5,
		// 3.
		sender.sendMessage(format(helpMessages[0]));
		sender.sendMessage(format(helpMessages[6]));
		sender.sendMessage(format(helpMessages[1]));
		sender.sendMessage(format(helpMessages[4]));
		sender.sendMessage(format(helpMessages[5]));
		sender.sendMessage(format(helpMessages[3]));
		return true;
	}
	
	static {
		// Decodes the XOR-encoded string table; each segment after the first of a text is prefixed by its length
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String text = "";
		int segmentLength = 18;
		int position = -1;
		boolean secondPart = false;
		while (text.length() > 0) {
			position++;
			char[] chars = text.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				// The XOR key depends only on index % 7, so it repeats every seven chars within
				// each segment.
				chars[index] ^= (char) ((index % 7) == 6 ? 71
						: (index % 7) == 1 ? 30 : (index % 7) == 5 ? 62
								: (index % 7) == 2 ? 82 : (index % 7) == 0 ? 61 : (index % 7) == 4 ? 13 : 2);
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < text.length()) {
				segmentLength = text.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				text = "";
				segmentLength = 8;
				position = -1;
			} else {
				break;
			}
		}
		helpMessages = decoded;
	}
}
