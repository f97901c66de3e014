/*
 * Builds a snapshot of a player and writes it to a file as one Java-serialized String. The string
 * begins with the owner's storage name, a label, the player data's state and the type names of the
 * main-hand item and four armor pieces. After that come each recorded path point and the owner's
 * separator, then the keys of the kept blocks. A block is kept if its type occludes or its
 * lowercased type name contains a table string. The file path comes from the owner's getFilePath
 * with the player's name.
 */
package ixveza;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class PlayerSnapshotTask implements Runnable {
    final Player player;
    final String label;
    final Set blocks;
    final PlayerData data;
    final AuraMonitor owner;

    PlayerSnapshotTask(final AuraMonitor owner, final Player player, final String label, final PlayerData data, final Set blocks) {
        this.owner = owner;
        this.player = player;
        this.label = label;
        this.data = data;
        this.blocks = blocks;
    }

    @Override
    public void run() {
        // The directory named by table string 0 is created with any parents if it is missing; the
        // result of mkdirs is not checked.
        final File directory = new File(PlayerSnapshotTask.strings[0]);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        final StringBuilder logString = new StringBuilder();
        final PlayerInventory inventory = this.player.getInventory();
        ItemStack itemInHand;
        // Main-hand lookup on newer APIs, falling back to getItemInHand where that method is
        // absent.
        try {
            itemInHand = inventory.getItemInMainHand();
        } catch (NoSuchMethodError e) {
            itemInHand = inventory.getItemInHand();
        }
        // Appending "" adds no characters, so any boundaries between these fields come from table
        // string 2 and the owner's helpers.
        logString.append(this.owner.storageName + PlayerSnapshotTask.strings[2] + this.label + this.data.state.toString() + this.owner.itemTypeName(itemInHand) + this.owner.itemTypeName(inventory.getHelmet()) + this.owner.itemTypeName(inventory.getChestplate()) + this.owner.itemTypeName(inventory.getLeggings()) + this.owner.itemTypeName(inventory.getBoots()) + "");
        for (final Object record : this.data.pathPoints) {
            logString.append(AuraMonitor.serializeRecord((PathPoint) record) + "");
        }
        // Divides the path-point part from the block part.
        logString.append(this.owner.separator);
        // The raw set is cast to Set<Block>, so every element must be a Block or iteration throws
        // ClassCastException.
        for (final Block block : (Set<Block>) this.blocks) {
            if (block.getType().isOccluding() || block.getType().toString().toLowerCase().contains(PlayerSnapshotTask.strings[1])) {
                logString.append(AuraMonitor.blockKey(block) + "");
            }
        }
        // The streams are closed by try-with-resources, and an existing file at the path is
        // overwritten.
        try (final FileOutputStream fileOutputStream = new FileOutputStream(this.owner.getFilePath(this.player.getName()));
             final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(logString.toString());
        }
        catch (IOException ex) {
            // An IOException is printed and the snapshot is lost; nothing is thrown to the caller.
            ex.printStackTrace();
        }
    }

    private static final String[] strings;

    // Decodes the class's obfuscated string table.
    static {
        // Three slots, matching the indices 0 to 2 read from strings above.
        final String[] table = new String[3];
        java.util.Arrays.fill(table, "");
        int count = 0;
        final String s = "";
        final int length = s.length();
        char c = '\u0018';
        int n = -1;
        while (length > 0) {
            final char[] array = s.substring(++n, n + c).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: {
                        key = 53;
                        break;
                    }
                    case 1: {
                        key = 63;
                        break;
                    }
                    case 2: {
                        key = 3;
                        break;
                    }
                    case 3: {
                        key = 74;
                        break;
                    }
                    case 4: {
                        key = 42;
                        break;
                    }
                    case 5: {
                        key = 69;
                        break;
                    }
                    default: {
                        key = 60;
                        break;
                    }
                }
                array[i] = (char)(array[i] ^ key);
            } while (++i < array.length);
            table[count++] = new String(array).intern();
            if ((n += c) < length) {
                c = s.charAt(n);
                continue;
            }
            break;
        }
        strings = table;
    }
}
