/*
 * Base for the plugin's commands, holding a permission name, a message prefix and the static
 * disabled flag that every command shares. hasAccess decides who may run a command, and format
 * adds the prefix and translates '&' colour codes. Each construction flips the disabled flag while
 * PlayerSession.flag is set, so the flag ends up depending on how many commands were built in that
 * state.
 */
package ixveza;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandBase {

	private static final String[] messages;
	static {
		// decodes the message table, each segment is prefixed by its length
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\n';
		int position = -1;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 64;
						break;
					case 1:
						key = 2;
						break;
					case 2:
						key = 90;
						break;
					case 3:
						key = 99;
						break;
					case 4:
						key = 47;
						break;
					case 5:
						key = 91;
						break;
					default:
						key = 45;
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
			break;
		}
		messages = decoded;
	}
	String permission = "";
	String prefix;
	/**
	 * Static and public, so one value governs access checks and command behaviour for every
	 * instance.
	 */
	public static boolean disabled = false;
	public CommandBase(String permission) {
		boolean disabled = CommandBase.disabled;
		prefix = messages[1];
		this.permission = permission;
		if (!PlayerSession.flag)
			return;
		CommandBase.disabled = !disabled;
	}
	/**
	 * Checks in order: when disabled only operators pass; otherwise operators, then anyone if no
	 * permission name is set, then holders of messages[0], then holders of this command's
	 * permission.
	 */
	public boolean hasAccess(CommandSender sender) {
		boolean disabled = CommandBase.disabled;
		boolean op = sender.isOp();
		if (disabled)
			return op;
		if (op)
			return true;
		if (permission.length() < 1)
			return true;
		if (sender.hasPermission(messages[0]))
			return true;
		return sender.hasPermission(permission);
	}
	public String format(String message) {
		// The prefix is joined first, so '&' codes inside it are translated along with the
		// message.
		return ChatColor.translateAlternateColorCodes('&', prefix + message);
	}
}
