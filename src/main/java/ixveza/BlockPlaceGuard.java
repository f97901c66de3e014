/*
 * Registers itself as an event listener when constructed, exposes itself through a static instance
 * field, and adds four entries from a static message table to an info list. The static initializer
 * fills the table once, before any instance exists, so addInfo can index it directly. cubePoints
 * is a separate helper that samples a cube of locations around a centre point, gated by
 * FastBreakCheck.digCounter.
 */
package ixveza;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

public class BlockPlaceGuard
extends WorldCheck
implements Listener
{
    private static final String[] messages;
    /**
     * Each constructor call overwrites this, so it holds the most recently built guard.
     */
    public static BlockPlaceGuard instance;

    public BlockPlaceGuard(CheckId id) {
        super(id);
        // The listener is active as soon as the object exists; onDisable undoes this by
        // unregistering it from both event handler lists.
        super.registerListener(this);
        instance = this;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
        InventoryOpenEvent.getHandlerList().unregister(this);
        BlockPlaceEvent.getHandlerList().unregister(this);
    }

    @Override
    public void clearPlayer(final Player player) {
    }

    /**
     * Returns an empty list whenever digCounter is nonzero. Otherwise it fills a grid spaced 0.02
     * apart on each axis from -length to length; with length 1 that is about 101 values per axis,
     * roughly a million locations, and the count grows with the cube of length.
     */
    public ArrayList cubePoints(final Location mid, final double length) {
        int digCounter = FastBreakCheck.digCounter;
        final ArrayList<Location> points = new ArrayList<Location>();
        if (digCounter != 0) {
            return points;
        }
        for (double x = -length; x <= length; x += 0.02) {
            for (double y = -length; y <= length; y += 0.02) {
                for (double z = -length; z <= length; z += 0.02) {
                    // Cloning first keeps the caller's centre unchanged, because Location.add
                    // changes the object it is called on.
                    points.add(mid.clone().add(x, y, z));
                }
            }
        }
        return points;
    }

    // Decodes the message table
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\r';
        int position = -1;
        decoding:
        while (true) {
            if (dataLength == 0) { messages = decoded; break; }
            position++;
            String part = data.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int key;
                    // Each character is XORed with a key chosen by its index modulo 7, so the
                    // seven keys repeat along the part.
                    switch (index % 7) {
                        case 0:
                            key = 92;
                            break;
                        case 1:
                            key = 110;
                            break;
                        case 2:
                            key = 90;
                            break;
                        case 3:
                            key = 36;
                            break;
                        case 4:
                            key = 108;
                            break;
                        case 5:
                            key = 20;
                            break;
                        default:
                            key = 95;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                } while (index < chars.length);
                // Parts are stored in the order they appear; more parts than the array's four
                // slots would throw ArrayIndexOutOfBoundsException.
                decoded[count++] = new String(chars).intern();
                position += partLength;
                if (position < dataLength) {
                    // The character after each part gives the length of the next part, so data is
                    // read as a run of length-prefixed parts.
                    partLength = data.charAt(position);
                    if (stage != 0) {
                        continue decoding;
                    }
                } else if (stage == 0) {
                    messages = decoded;
                    break decoding;
                } else {
                    // switch to the second encoded block
                    data = "";
                    dataLength = "".length();
                    partLength = '.';
                    position = -1;
                }
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    @Override
    public List addInfo(final List entries) {
        entries.add(BlockPlaceGuard.messages[1]);
        entries.add(BlockPlaceGuard.messages[0]);
        entries.add(BlockPlaceGuard.messages[2]);
        entries.add(BlockPlaceGuard.messages[3]);
        return entries;
    }

    @Override
    public List addSettings(final List entries) {
        return entries;
    }
}
