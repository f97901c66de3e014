/*
 * Gathers movement history and tests attacks against where targets were. Position and look packets
 * append to the player's primaryHistory and secondaryHistory, and a repeating EntityTrackingTask
 * runs each tick. An attack schedules a LaunchTask one tick later with the attack time.
 * getHitboxes, findRecord and intersects pick samples around that time, build widened boxes from
 * them and cast a ray from the attacker; the labels table fills the info and settings lists.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ReachCheck extends AttackListener {

    public ReachCheck(CheckId id) {
        super(id);
        // Runs EntityTrackingTask on the server thread every tick, starting one tick after
        // construction.
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new EntityTrackingTask(this), 1, 1);
    }

    @Override
    public boolean checkPosition(Player player, PlayerData data, PacketContainer packet, Vector position, double x, double y, double z) {
        // Stores each new position with the player's current box, so attacks on this player can
        // later be matched against past positions.
        data.primaryHistory.record(position, AuraCheck.getEntityBox(player));
        return false;
    }

    @Override
    public void onLook(Player player, PlayerData data, PacketContainer packet, Vector direction, float yaw, float pitch) {
        data.secondaryHistory.record(direction, AuraCheck.getEntityBox(player));
    }

    LivingEntity target;
    LivingEntity lastTarget;

    /**
     * Steps back one sample per 50 ms of ping from the newest key; with 8 samples and ping 120,
     * 120/50 = 2.4 truncates to 2, giving index 5. A ping larger than the history clamps to the
     * oldest sample.
     */
    public PositionSample getLatestRecord(PositionHistory history, int ping) {
        try {
            Set<Long> keys = history.samples.keySet();
            int idx = keys.size() - 1 - (int) (ping / 50d);

            if (idx < 0) idx = 0;

            // Checked after the clamp because an empty key set would still yield index 0, and
            // reading toArray()[0] would throw.
            if (keys.isEmpty()) return null;

            long latestKey = (long) keys.toArray()[idx];

            return history.samples.get(latestKey);
        } catch (ConcurrentModificationException e) {
            return null;
        }
    }

    @Override
    public void onAttack(Player player, PlayerData data, PacketContainer packet, Entity target,
                         int entityId, long time) {
        if (isDisabled())
            return;

        if (player == null) return;


        // The attack is handed to LaunchTask one tick later on the server thread, carrying the
        // packet's time rather than the time the task runs.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new LaunchTask(this, data, time, target, player), 1);
    }

    /**
     * Returns two boxes around the attack time: the last sample at or before at - tolerance and
     * the first at or after it. Players are looked up in their own primaryHistory, other entities
     * in the attacker's entityRecords, and an untracked entity uses its present location for both.
     */
    public AxisAlignedBox[] getHitboxes(PlayerData data, Entity target, int tolerance, long at) {

        PositionSample[] samples = new PositionSample[2];
        if (target instanceof Player) {
            PlayerData otherData = PlayerData.get((Player) target);
            PositionHistory otherHistory = otherData.primaryHistory;
            samples[0] = findRecord(otherHistory, tolerance, at, false);
            samples[1] = findRecord(otherHistory, tolerance, at, true);

        } else if (!data.entityRecords.containsKey(target)) {
            samples[0] = new PositionSample(data, target.getLocation().toVector(), AuraCheck.getEntityBox(target));
            samples[1] = samples[0];
        } else {
            PositionHistory otherHistory = data.entityRecords.get(target);
            samples[0] = findRecord(otherHistory, tolerance, at, false);
            samples[1] = findRecord(otherHistory, tolerance, at, true);
        }
        // no record before the attack: the one after it, else the target's present box
        if (samples[0] == null) samples[0] = samples[1];
        if (samples[0] == null) samples[0] = new PositionSample(data, target.getLocation().toVector(), AuraCheck.getEntityBox(target));

        AxisAlignedBox[] boxes = new AxisAlignedBox[2];

        for (int i = 0; i < 2; i++) {
            if (samples[i] != null) {
                boxes[i] = samples[i].box.copy();
                // Each box is widened by the configured value under labels[5]'s path, or 0.1 when
                // unset; boxes[1] stays null when no later record exists.
                boxes[i].expand(config.getDouble(configPath(labels[5]), 0.1));
            }
        }

        return boxes;
    }

    /**
     * The ray runs from start for radius blocks along direction; Bukkit's normalize changes the
     * passed vector in place.
     */
    public boolean intersects(Vector start, Vector direction, double radius, AxisAlignedBox[] boxes, boolean overshoot) {
        Vector end = start.clone().add(direction.normalize().clone().multiply(radius));
        boolean hit = false;
        // The extra 0.3 is applied to the boxes in the caller's array, so repeated calls on the
        // same array keep widening them.
        if (overshoot && Effects.instance.active) {
            for (AxisAlignedBox box : boxes) {
                if (box != null) box.expand(0.3);
            }
        }
        // boxes[0] is never null when it comes from getHitboxes, since samples[0] always falls
        // back to a present-location sample.
        hit |= boxes[0].intersects(start, end, radius);
        if (hit) {
            return true;
        }
        // The later box is only tried when the earlier one misses.
        if (boxes[1] != null) {
            hit |= boxes[1].intersects(start, end, radius);
            return hit;
        }
        return false;
    }

    private static final String[] labels;

    /**
     * Standing gives 1.62, sneaking 1.54, and water overrides both with 0.1.
     */
    public static float getEyeHeight(boolean sneaking, boolean inWater) {
        float eyeHeight = 1.62f;
        if (sneaking) eyeHeight -= 0.08f;
        if (inWater) eyeHeight = 0.1f;
        return eyeHeight;
    }

    /**
     * Both lookups use at - tolerance: with at 1000, tolerance 100 and keys 850, 920, 960, the
     * floor is 850 and the ceiling 920. Returns null when no key lies on that side or the map
     * changes during the lookup.
     */
    public PositionSample findRecord(PositionHistory history, int tolerance, long at, boolean ceiling) {
        try {
            Long key;
            if (!ceiling) {
                key = history.samples.floorKey(at - tolerance);
            } else {
                key = history.samples.ceilingKey(at - tolerance);
            }
            if (key == null) {
                return null;
            }
            if (!history.samples.containsKey(key)) {
                return null;
            }
            return history.samples.get(key);
        } catch (ConcurrentModificationException e) {
            return null;
        }
    }

    static {
        // Decodes the two packed label strings
        String[] decoded = new String[12];
        // Slots the loop does not fill stay as empty strings, so addInfo and addSettings never add
        // null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment has this fixed length; each later segment's length is the character
        // stored right after the previous segment.
        char segmentLength = 19;
        int index = -1;
        boolean secondPart = false;
        while (packedLength > 0) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // Each character is XORed with one of seven keys chosen by its position modulo 7.
                switch (pos % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = packed.length();
                segmentLength = 13;
                index = -1;
            } else {
                break;
            }
        }
        labels = decoded;
    }

    @Override
    public List addInfo(List out) {
        // Appends six lines, the second of them blank.
        out.add(labels[3]);
        out.add("");
        out.add(labels[2]);
        out.add(labels[7]);
        out.add(labels[1]);
        out.add(labels[4]);
        return out;
    }

    @Override
    public List addSettings(List out) {
        // Appends six labels in a fixed order different from their array order.
        out.add(labels[9]);
        out.add(labels[0]);
        out.add(labels[8]);
        out.add(labels[10]);
        out.add(labels[6]);
        out.add(labels[11]);
        return out;
    }
}
