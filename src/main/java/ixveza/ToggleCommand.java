/*
 * Flips one of two toggles and reports its new state. A non-player sender flips the global
 * ToggleCommand.enabled, while a player flips the toggled flag on their own PlayerData. Each reply
 * appends one of two suffixes, chosen by the new value, to a prefix from the static table.
 */
package ixveza;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ToggleCommand extends CommandBase implements CommandExecutor {
	public ToggleCommand(String permission) {
		super(permission);
	}
	
	public static boolean enabled;
	private static final String[] messages;
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		boolean disabled = CommandBase.disabled;
		boolean allowed = hasAccess(sender);
		// A sender without access is refused unless CommandBase.disabled is set, in which case it
		// reaches the branches below.
		if (!allowed && !disabled) return false;
		if (!disabled && !(sender instanceof Player)) {
			ToggleCommand.enabled = !ToggleCommand.enabled;
			// The state is read after the flip, so the suffix reflects the value now in effect.
			sender.sendMessage(format(messages[5] + (ToggleCommand.enabled ? messages[3] : messages[2])));
			return false;
		}
		if (disabled) {
			// While disabled, any sender, player or not, gets only the prefix at index 1 and no
			// state changes.
			sender.sendMessage(format(messages[1]));
			return true;
		}
		// The flag lives on this player's PlayerData, so each player's toggle is independent of
		// the global one and of other players.
		PlayerData data = PlayerData.get((Player) sender);
		data.toggled = !data.toggled;
		sender.sendMessage(format(messages[1] + (data.toggled ? messages[0] : messages[4])));
		return true;
	}
	
	static {
		// Decodes the XOR-encoded string table; each segment after the first of a text is prefixed by its length
		String[] decoded = new String[6];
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
				chars[index] ^= (char) ((index % 7) == 3 ? 33 : (index % 7) == 1 ? 51 : (index % 7) == 5 ? 117
						: (index % 7) == 2 ? 58 : (index % 7) == 0 ? 89 : (index % 7) == 6 ? 28 : 6);
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < text.length()) {
				segmentLength = text.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				text = "";
				segmentLength = 9;
				position = -1;
			} else {
				break;
			}
		}
		messages = decoded;
		// This is assigned after the table is built, so the global toggle starts false each time
		// the class is loaded.
		enabled = false;
	}
}
