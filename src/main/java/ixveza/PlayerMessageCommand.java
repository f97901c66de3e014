/*
 * Player command that takes the first argument, sends a blue notice built around it, and passes
 * the player and the argument to AuraMonitor.instance.scheduleReplay. Access is checked through
 * hasAccess from CommandBase. With no argument, or from a non-player sender, it replies with the
 * formatted messages[2] instead. The three strings come from one block decoded when the class
 * loads.
 */
package ixveza;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerMessageCommand extends CommandBase implements CommandExecutor {
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        // The first entry's length is given, every later entry is prefixed by its length char
        decodeBlock("", 5, decoded, 0);
        messages = decoded;
    }

    public PlayerMessageCommand(String permission) {
        super(permission);
    }

    /**
     * Writes the first entry with firstLength chars, then reads each later entry's length from the
     * char just before it. The block must end exactly on an entry boundary, or substring throws.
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
        switch (index % 7) {
            case 0:
                return 123;
            case 1:
                return 74;
            case 2:
                return 97;
            case 3:
                return 45;
            case 4:
                return 75;
            case 5:
                return 94;
            default:
                return 66;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false lets Bukkit show the command's usage text.
        if (!this.hasAccess(sender)) return false;
        // Holds when at least one argument is given; any arguments after the first are ignored.
        if (args.length - 1 >= 0 && sender instanceof Player) {
            Player player = (Player)sender;
            String arg = args[0];
            player.sendMessage(ChatColor.BLUE + messages[1] + arg + messages[0]);
            // Any Exception or Error from scheduleReplay is swallowed. The player has already been
            // sent the notice and the command still returns true.
            try {
                AuraMonitor.instance.scheduleReplay(player, arg);
            } catch (Exception | Error ignored) {
            }
            return true;
        }
        sender.sendMessage(format(messages[2]));
        return true;
    }
}
