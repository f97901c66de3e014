/*
 * Decides whether a velocity given to a player should be followed, and records the positions that
 * player reports in movement packets. When velocity arrives, rays are traced from points around
 * the player's body along the push direction. A block in the path that is not on the ignore list
 * ends the check. Otherwise a `PlayerMoveTask` runs every tick for a configured time, sharing a
 * `VelocityData`, the player's `PlayerData` and a `SampleBatch` that `cancelCheckTask` later
 * drops. `GrappleHook.enabled` is read at the start of each entry point, and it alters nearly
 * every branch.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

public class VelocityCheck extends PlayerLocationTracker implements Listener {

    /**
     * The constructor registers this object as a Bukkit listener and publishes it through the
     * static field, so the most recently built instance is the one reachable statically.
     */
    public VelocityCheck(CheckId id) {
        super(id);
        registerListener(this);
        instance = this;
    }

    public static VelocityCheck instance;
    /**
     * Keyed by player name, so `clearPlayer` can drop an entry without holding the `Player`.
     */
    HashMap<String, Double> violationLevels = new HashMap<String, Double>();
    BlockType webType = BlockType.COBWEB;

    @Override
    public void onEnable() {
        registerPacketListener();
    }

    @Override
    public void onDisable() {
        // This detaches only the Bukkit velocity-event handlers.
        PlayerVelocityEvent.getHandlerList().unregister(this);
    }

    @Override
    public void clearPlayer(Player player) {
        violationLevels.remove(player.getName());
    }

    /**
     * The batch is removed from the player's list before the repeating task is cancelled, and
     * `taskId` is the id stored in `VelocityData` when the task was scheduled.
     */
    public void cancelCheckTask(int taskId, PlayerData data, SampleBatch batch) {
        data.sampleBatches.remove(batch);
        Bukkit.getScheduler().cancelTask(taskId);
    }

    public void handleVelocity(Player player, Vector velocity) {
        // The hook flag is read once, so every branch in this call sees the same value even if the
        // flag changes meanwhile.
        boolean hookEnabled = GrappleHook.enabled;
        if (isDisabled())
            return;
        PlayerData data = PlayerData.get(player);
        sendMessage(data, strings2[17]);
        PlayerMonitor tracker = data.getTracker();
        if (!hookEnabled) {
            if (tracker.exempt)
                return;
            try {
                // The result is discarded, and a lookup that throws simply ends the check.
                PlayerData.get(player);
            } catch (Exception e) {
                return;
            }
        }
        try {
            if (tracker.isDead())
                return;
            if ((!hookEnabled) && tracker.isInVehicle())
                return;
            final Vector direction = velocity.clone().setY(0).normalize();
            double absX = Math.abs(velocity.getX());
            double absZ = Math.abs(velocity.getZ());
            // This is the horizontal Manhattan size, and the vertical part is ignored. For
            // example, (0.3, 0.4, -0.2) gives 0.3 + 0.2 = 0.5, which passes the default minimum of
            // 0.1.
            final double length = absX + absZ;
            if (length < config.getDouble(strings2[10], 0.1D))
                return;
            Location origin = player.getLocation();
            Location start = player.getLocation();
            int blocked = 0;
            // The ray reaches twice the full 3D speed. For (0.3, 0.4, -0.2) the speed is
            // sqrt(0.29), about 0.539, so each ray is about 1.08 blocks long.
            double traceLength = velocity.length() * 2.0D;
            Vector traceDirection = velocity.clone().normalize();
            // A downward push is flattened so the ray does not run straight into the ground under
            // the player.
            if ((!hookEnabled) && traceDirection.getY() < 0.0D) {
                traceDirection.setY(0);
                traceDirection = traceDirection.normalize();
            }
            final Location location = player.getLocation();
            // There are ten base points at heights 0.5 and 1.5: the centre plus four diagonal
            // offsets of ±0.25. The optional set adds eight more at heights 0 and 2 on the same
            // diagonals, for eighteen in all.
            ArrayList<Location> points = new ArrayList<Location>();
            points.add(location.clone().add(0.0D, 0.5D, 0.0D));
            points.add(location.clone().add(0.0D, 1.5D, 0.0D));
            points.add(location.clone().add(0.25D, 0.5D, 0.25D));
            points.add(location.clone().add(0.25D, 1.5D, 0.25D));
            points.add(location.clone().add(-0.25D, 0.5D, -0.25D));
            points.add(location.clone().add(-0.25D, 1.5D, -0.25D));
            points.add(location.clone().add(-0.25D, 0.5D, 0.25D));
            points.add(location.clone().add(-0.25D, 1.5D, 0.25D));
            points.add(location.clone().add(0.25D, 0.5D, -0.25D));
            points.add(location.clone().add(0.25D, 1.5D, -0.25D));
            final boolean traceFeetAndHead = config.getBoolean(configPath(strings2[0]), true);
            if ((!hookEnabled) && traceFeetAndHead) {
                points.add(location.clone().add(0.25D, 0.0D, 0.25D));
                points.add(location.clone().add(0.25D, 2.0D, 0.25D));
                points.add(location.clone().add(-0.25D, 0.0D, -0.25D));
                points.add(location.clone().add(-0.25D, 2.0D, -0.25D));
                points.add(location.clone().add(-0.25D, 0.0D, 0.25D));
                points.add(location.clone().add(-0.25D, 2.0D, 0.25D));
                points.add(location.clone().add(0.25D, 0.0D, -0.25D));
                points.add(location.clone().add(0.25D, 2.0D, -0.25D));
            }
            Iterator<Location> iterator = points.iterator();
            int duration;
            // Without the hook, every point is traced, and any non-ignored hit leaves `blocked` at
            // 1, which makes the method return once the iterator is exhausted. When no point is
            // blocked, control reaches the duration lookup. With the hook, only the first point is
            // examined before the loop is left.
            while (true) {
                scanned:
                {
                    if (iterator.hasNext()) {
                        Location from = iterator.next();
                        Location to = from.clone().add(traceDirection.clone().multiply(traceLength));
                        finite:
                        {
                            try {
                                // A non-finite start or end coordinate abandons the whole check,
                                // not just this point.
                                from.checkFinite();
                                to.checkFinite();
                            } catch (IllegalArgumentException e) {
                                return;
                            } catch (NoSuchMethodError e) {
                                // Location#checkFinite is not available on every server version
                                break finite;
                            }
                            if (hookEnabled)
                                break scanned;
                        }
                        if (BlockTracer.traceBlockHit(from, to, false)) {
                            String blockName = BlockTracer.currentBlockType.toString();
                            // This toggle defaults to true. When it is on, a hit whose block name
                            // contains any of the five listed substrings is only reported and does
                            // not count as blocking.
                            int ignoreListed = config.getBoolean(strings2[28], true) ? 1 : 0;
                            if (hookEnabled) {
                                blocked = ignoreListed;
                            } else if (ignoreListed != 0 && (blockName.contains(strings2[29])
                                    || blockName.contains(strings2[22])
                                    || blockName.contains(strings2[25])
                                    || blockName.contains(strings2[15])
                                    || blockName.contains(strings2[19]))) {
                                sendMessage(data, strings2[31]);
                            } else {
                                // The block type and the trace direction are sent to the player's
                                // messages before the hit is counted.
                                sendMessage(data, strings2[27] + BlockTracer.currentBlockType + strings2[23] + BlockTracer.currentBlockType);
                                sendMessage(data, traceDirection + "");
                                blocked = 1;
                            }
                        }
                        if (!hookEnabled)
                            continue;
                    }
                    duration = blocked;
                    if (hookEnabled)
                        break;
                    if (duration != 0)
                        return;
                }
                // The setting is in ticks, at 50 ms per tick, so the default of 15 gives 750 ms.
                duration = config.getInt(configPath(strings2[8]), 15) * 50;
                break;
            }
            final long startTime = System.currentTimeMillis();
            final VelocityData state = new VelocityData(true);
            final double reachFactor = config.getDouble(configPath(strings2[13]), 1.0D);
            final SampleBatch batch = new SampleBatch(data);
            // `start` and `origin` are separate `Location` objects from two `getLocation` calls,
            // so the task can change one without affecting the other.
            Runnable task = new PlayerMoveTask(this, tracker, state, data, batch, player, start, velocity, direction, reachFactor, length, startTime, duration, origin);
            // The task first runs one tick later and then every tick. Its id goes into the shared
            // state so that `cancelCheckTask` can stop it.
            state.taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, task, 1L, 1L);
            return;
        } catch (Exception e) {
            // any failure while checking skips this velocity
        }
    }

    /**
     * Message and setting strings, looked up by index throughout the class.
     */
    private static final String[] strings2;

    static {
        // Every slot starts non-null, so an index that the loop never fills still yields a string.
        String[] decoded = new String[33];
        java.util.Arrays.fill(decoded, "");
        int next = 0;
        String encoded = "";
        int length = ""
                .length();
        // The first segment length is set here. After that, each segment's length is read from the
        // character that comes just before it.
        char segmentLength = '\b';
        int index = -1;
        decode:
        while (length > 0) {
            index++;
            String segment = encoded.substring(index, index + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int position = 0;
                do {
                    int key;
                    // Each character is XORed with a seven-value repeating key chosen by its
                    // position.
                    switch (position % 7) {
                        case 0:
                            key = 78;
                            break;
                        case 1:
                            key = 122;
                            break;
                        case 2:
                            key = 80;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 13;
                            break;
                        case 5:
                            key = 121;
                            break;
                        default:
                            key = 102;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                // Stage -1 marks the first source. When that source runs out, the loop resets
                // `encoded`, `length`, `segmentLength` and `index`, and continues with stage 0
                // until that source ends too.
                switch (stage) {
                    case 0:
                        decoded[next++] = value;
                        if ((index += segmentLength) < length) {
                            segmentLength = encoded.charAt(index);
                            break;
                        }
                        break decode;
                    default:
                        decoded[next++] = value;
                        if ((index += segmentLength) < length) {
                            segmentLength = encoded.charAt(index);
                            continue decode;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        segmentLength = '\u001d';
                        index = -1;
                        break;
                }
                index++;
                segment = encoded.substring(index, index + segmentLength);
                stage = 0;
            }
        }
        strings2 = decoded;
    }

    @Override
    public boolean checkPosition(Player player, PlayerData data, PacketContainer packet, Vector position, double x, double y, double z) {
        boolean hookEnabled = GrappleHook.enabled;
        boolean disabled = isDisabled();
        // With the hook on, the disabled state is returned directly and nothing is recorded.
        if (hookEnabled)
            return disabled;
        if (disabled)
            return false;
        // Without the hook, the result is always false, whatever gets recorded.
        recordPacketLocation(player, packet);
        return false;
    }

    public void recordPacketLocation(Player player, PacketContainer packet) {
        // The first three doubles of the packet are read as x, y and z.
        double x = packet.getDoubles().read(0);
        boolean hookEnabled = GrappleHook.enabled;
        double y = packet.getDoubles().read(1);
        double z = packet.getDoubles().read(2);
        if ((!hookEnabled) && player == null)
            return;
        PlayerData data = PlayerData.get(player);
        Location location = new Location(player.getWorld(), x, y, z);
        // A point closer than sqrt(0.32), about 0.57 blocks, to the last location in the same
        // world is skipped. A 0.5-block move (0.25 < 0.32) is dropped, while a 0.6-block move
        // (0.36) is stored. The two worlds are compared by reference.
        if ((!hookEnabled) && data.lastLocation != null
                && data.lastLocation.getWorld() == location.getWorld()
                && data.lastLocation.distanceSquared(location) < 0.32D)
            return;
        data.packetLocations.add(location);
    }

    @Override
    public List addInfo(List list) {
        // Six info lines are appended in a fixed order, and the same list is returned so calls can
        // be chained.
        list.add(strings2[20]);
        list.add(strings2[16]);
        list.add(strings2[7]);
        list.add(strings2[12]);
        list.add(strings2[32]);
        list.add(strings2[24]);
        return list;
    }

    @Override
    public List addSettings(List list) {
        // A heading comes first, then a blank separator line, then twelve setting lines.
        list.add(strings2[30]);
        list.add("");
        list.add(strings2[4]);
        list.add(strings2[2]);
        list.add(strings2[18]);
        list.add(strings2[11]);
        list.add(strings2[3]);
        list.add(strings2[21]);
        list.add(strings2[1]);
        list.add(strings2[5]);
        list.add(strings2[6]);
        list.add(strings2[26]);
        list.add(strings2[14]);
        list.add(strings2[9]);
        return list;
    }

    public void registerPacketListener() {
        // Only `ENTITY_VELOCITY` packets reach this listener, at normal priority.
        VelocityPacketListener listener = new VelocityPacketListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        protocolManager.addPacketListener(listener);
    }
}
