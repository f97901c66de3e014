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

    BlockPreviewTask(final AuraMonitor h, final Player player, final String targetName) {
        this.owner = h;
        this.player = player;
        this.targetName = targetName;
    }

    @Override
    public void run() {
        final PlayerData data = PlayerData.get(this.player);
        final String loadObject = this.owner.loadObject(this.targetName);
        if (loadObject == null) {
            this.player.sendMessage(ChatColor.RED + BlockPreviewTask.messages[1]);
            return;
        }
        final String[] splitPart = this.owner.splitPart(loadObject, 0);
        final String s = splitPart[1];
        if (!s.equals(this.owner.storageName)) {
            this.player.sendMessage(ChatColor.RED + BlockPreviewTask.messages[2] + s + BlockPreviewTask.messages[0] + this.owner.storageName);
            return;
        }
        final String s2 = splitPart[3];
        final String[] splitPart2 = this.owner.splitPart(loadObject, 1);
        final List<Location> list = new ArrayList<Location>();
        for (final String s3 : splitPart2) {
            final BlockSnapshot blockInfo = this.owner.parseBlock(this.player.getWorld(), s3);
            if (blockInfo != null) {
                final Location location = blockInfo.location;
                final Material material = blockInfo.material;
                try {
                    this.player.sendBlockChange(location, material.createBlockData());
                }
                catch (NoSuchMethodError NoSuchMethodError) {
                    this.player.sendBlockChange(location, material, (byte)0);
                }
                list.add(location.clone());
            }
        }
        new AuraSuspectTask(this, splitPart, s2, list, data).runTaskTimer(AntiAura.instance, 10L, 1L);
    }

    private static final String[] messages;

    // Decodes the class's obfuscated string table.
    static {
        final String[] table = new String[3];
        java.util.Arrays.fill(table, "");
        int count = 0;
        final String s = "";
        final int length = s.length();
        char c = '\u001e';
        int n = -1;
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
