/*
 * Console-only command that sets a numeric mode on PluginHost.instance according to which of four
 * decoded strings appear in the uppercased command label, then calls refresh once the mode is
 * positive. The static initializer fills messages by running two blocks through decodeBlock. The
 * count returned by the first block is the index where the second block starts writing.
 */
package ixveza;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class ModeCommand extends CommandBase implements CommandExecutor {
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        // Each block: the first entry's length is given, every later entry is prefixed by its length char
        int count = decodeBlock("", 5, decoded, 0);
        decodeBlock("", 3, decoded, count);
        messages = decoded;
    }

    public ModeCommand(String permission) {
        super(permission);
    }

    /**
     * Returns the index after the last entry written. Example: with firstLength 5 and a 9-char
     * block whose sixth char has code 3, entry one is chars 0 to 4, the length 3 is read at
     * position 5, and entry two is chars 6 to 8, so count grows by 2.
     */
    private static int decodeBlock(String block, int firstLength, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        if (block.isEmpty()) return count;
        while (true) {
            char[] chars = block.substring(pos, pos + length).toCharArray();
            int index = 0;
            // The do-while touches index 0 before it tests, so every entry needs a length of at
            // least one.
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
        // The key repeats every 7 positions; index 9 takes case 2.
        switch (index % 7) {
            case 0:
                return 44;
            case 1:
                return 114;
            case 2:
                return 49;
            case 3:
                return 55;
            case 4:
                return 35;
            case 5:
                return 87;
            default:
                return 1;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        boolean console = sender instanceof ConsoleCommandSender;
        // Returning true for other senders marks the command as handled, so Bukkit prints no usage
        // text.
        if (!console) return true;
        // The checks run in order and a later match overwrites an earlier one. A label matching
        // both messages[3] and messages[1] ends with mode 4. With no match, mode keeps its old
        // value, and refresh still runs if that value is positive.
        if (label.toUpperCase().contains(messages[3])) PluginHost.instance.mode = 2;
        if (label.toUpperCase().contains(messages[2])) PluginHost.instance.mode = 1;
        if (label.toUpperCase().contains(messages[0])) PluginHost.instance.mode = 3;
        if (label.toUpperCase().contains(messages[1])) PluginHost.instance.mode = 4;
        if (PluginHost.instance.mode > 0) {
            PluginHost.instance.refresh();
        }
        return console;
    }
}
