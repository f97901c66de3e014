/*
 * Loads a saved record for a named target through the owner, checks it, and replays its saved
 * blocks to the viewing player as client-side block changes only. The owner splits the record into
 * a header part and a block part. Header slot 1 holds the stored name and slot 3 a player name.
 * Each parsed block's location is cloned into a list. That list, the header and the player's data
 * go to an AuraSuspectTask that starts ten ticks later and then runs every tick.
 */
package ixveza;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

class BlockPreviewTask implements Runnable {
    final Player player;
    final String targetName;
    final AuraMonitor owner;

    BlockPreviewTask(final AuraMonitor owner, final Player player, final String targetName) {
        this.owner = owner;
        this.player = player;
        this.targetName = targetName;
    }

    @Override
    public void run() {
        // Fetched before the record is loaded so it can be handed to the suspect task at the end.
        final PlayerData data = PlayerData.get(this.player);
        final String saved = this.owner.loadObject(this.targetName);
        // A missing record stops the run with a red message, so no blocks are sent and no task is
        // scheduled.
        if (saved == null) {
            this.player.sendMessage(ChatColor.RED + BlockPreviewTask.messages[1]);
            return;
        }
        final String[] header = this.owner.splitPart(saved, 0);
        final String storedName = header[1];
        // Records saved under a different storage name are rejected, and the message shows both
        // the stored and the current name.
        if (!storedName.equals(this.owner.storageName)) {
            this.player.sendMessage(ChatColor.RED + BlockPreviewTask.messages[2] + storedName + BlockPreviewTask.messages[0] + this.owner.storageName);
            return;
        }
        final String playerName = header[3];
        final String[] blockRecords = this.owner.splitPart(saved, 1);
        final List<Location> blockLocations = new ArrayList<Location>();
        for (final String record : blockRecords) {
            final BlockSnapshot block = this.owner.parseBlock(this.player.getWorld(), record);
            // Records that parseBlock returns as null are skipped, so they add no location to the
            // list.
            if (block != null) {
                final Location location = block.location;
                final Material material = block.material;
                // Uses the BlockData overload first; where the server lacks it, the
                // NoSuchMethodError falls back to the legacy material-and-data call with data byte
                // 0.
                try {
                    this.player.sendBlockChange(location, material.createBlockData());
                }
                catch (NoSuchMethodError e) {
                    this.player.sendBlockChange(location, material, (byte)0);
                }
                // Cloned so the list holds its own Location objects, independent of the
                // snapshot's.
                blockLocations.add(location.clone());
            }
        }
        // Delay of 10 ticks, then a period of 1 tick.
        new AuraSuspectTask(this, header, playerName, blockLocations, data).runTaskTimer(AntiAura.instance, 10L, 1L);
    }

    private static final String[] messages;

    // Decodes the class's obfuscated string table.
    static {
        // Three slots, matching the indices 0 to 2 read from messages above.
        final String[] table = new String[3];
        java.util.Arrays.fill(table, "");
        int count = 0;
        final String s = "";
        final int length = s.length();
        char c = '\u001e';
        int n = -1;
        // Runs only for a non-empty source; each chunk's length comes from the character just
        // before it, the first chunk using the starting value of c.
        while (length > 0) {
            final char[] array = s.substring(++n, n + c).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: {
                        key = 30;
                        break;
                    }
                    case 1: {
                        key = 108;
                        break;
                    }
                    case 2: {
                        key = 30;
                        break;
                    }
                    case 3: {
                        key = 33;
                        break;
                    }
                    case 4: {
                        key = 3;
                        break;
                    }
                    case 5: {
                        key = 101;
                        break;
                    }
                    default: {
                        key = 77;
                        break;
                    }
                }
                // Each character is XORed with a key that cycles through seven values by its
                // position in the chunk.
                array[i] = (char)(array[i] ^ key);
            } while (++i < array.length);
            table[count++] = new String(array).intern();
            if ((n += c) < length) {
                c = s.charAt(n);
                continue;
            }
            break;
        }
        messages = table;
    }
}
