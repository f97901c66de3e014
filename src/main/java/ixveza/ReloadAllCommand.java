/*
 * Reloads configuration through ConfigManager and, only if that succeeds, calls reload on every
 * Config in Config.checks, then tells the sender the outcome. Access is checked through hasAccess
 * first. The two reply strings are decoded from one block when the class loads, and unlike the
 * other commands they are sent without format().
 */
package ixveza;


import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadAllCommand extends CommandBase implements CommandExecutor {
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        // The first entry's length is given, every later entry is prefixed by its length char
        decodeBlock("", 9, decoded, 0);
        messages = decoded;
    }

    public ReloadAllCommand(String permission) {
        super(permission);
    }

    /**
     * Keeps the first entry at firstLength chars and takes each later length from a prefix char.
     * Returns the next free index in out.
     */
    private static int decodeBlock(String block, int firstLength, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        if (block.isEmpty()) return count;
        while (true) {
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
        // Each index maps to one of seven fixed values; index 7 wraps back to case 0.
        switch (index % 7) {
            case 0:
                return 62;
            case 1:
                return 24;
            case 2:
                return 30;
            case 3:
                return 39;
            case 4:
                return 95;
            case 5:
                return 93;
            default:
                return 34;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!this.hasAccess(sender)) return false;
        if (ConfigManager.getInstance().reload()) {
            // Runs only after a successful reload, so no check is re-applied after a failure.
            for (Config check : Config.checks.values()) {
                // Each check gets its own value field passed back into reload.
                check.reload(check.value);
            }
            sender.sendMessage(messages[0]);
            return true;
        }
        sender.sendMessage(messages[1]);
        // On failure the sender receives messages[1], and the false return also lets Bukkit print
        // the usage text.
        return false;
    }
}
