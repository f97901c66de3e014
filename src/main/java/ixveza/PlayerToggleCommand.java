/*
 * Player command that toggles the check named by the first argument in the sender's own
 * PlayerData.debugChecks set and then reports the new state. With no arguments it sends two
 * formatted help lines. With arguments, a non-player sender gets false. A name that is not a
 * CheckId constant gets an error message that includes the name, and the command returns false.
 * Strings are decoded from two blocks at class load, the second starting where the first stopped.
 */
package ixveza;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerToggleCommand extends CommandBase implements CommandExecutor {
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        // Each block: the first entry's length is given, every later entry is prefixed by its length char
        int count = decodeBlock("", 8, decoded, 0);
        // Both blocks must fit in the array of seven.
        decodeBlock("", 15, decoded, count);
        messages = decoded;
    }

    public PlayerToggleCommand(String permission) {
        super(permission);
    }

    private static int decodeBlock(String block, int firstLength, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        if (block.isEmpty()) return count;
        while (true) {
            // Each char is XORed with keyAt of its position within its own entry, so the key
            // restarts at 0 for every entry.
            char[] chars = block.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ keyAt(index));
            } while (++index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= block.length()) {
                return count;
            }
            length = block.charAt(pos);
            pos++;
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 19;
            case 1:
                return 115;
            case 2:
                return 60;
            case 3:
                return 24;
            case 4:
                return 115;
            case 5:
                return 54;
            default:
                return 122;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!this.hasAccess(sender)) return false;
        int lastIndex = args.length - 1;
        // This test runs before the sender type is checked, so the console can still get the help
        // lines.
        if (lastIndex < 0) {
            sender.sendMessage(format(messages[5]));
            sender.sendMessage(format(messages[6]));
            return true;
        }
        if (!(sender instanceof Player)) return false;
        PlayerData data = PlayerData.get((Player) sender);
        String arg = args[0];
        CheckId check;
        try {
            // valueOf needs the exact constant name, case included, so an argument that differs
            // only in case is rejected.
            check = CheckId.valueOf(arg);
        } catch (IllegalArgumentException ex) {
            sender.sendMessage(format(messages[3]+arg+messages[1]));
            return false;
        }
        // Removes the check if present and adds it if absent, so running the same command twice
        // restores the first state.
        if (data.debugChecks.contains(check)) {
            data.debugChecks.remove(check);
        } else {
            data.debugChecks.add(check);
        }
        // The set is read after the toggle: messages[0] is used when the check is now on, and
        // messages[4] when it is now off.
        sender.sendMessage((data.debugChecks.contains(check) ? messages[0] : messages[4]) + " " + arg + messages[2]);
        return true;
    }
}
