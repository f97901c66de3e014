/*
 * A movement check that compares each vertical step with one predicted from the step before it.
 * checkPositionCounted keeps the last position and a chained expected delta in PlayerData. It
 * skips and resets that state while the player is exempt, climbing, near lava or has a grace
 * counter running. Steps far off the prediction while more than a block above ground are handed to
 * FlightCheckTask a few ticks later, and steps near it lower the level and record the position.
 * Velocity, flight-toggle and block-place events start those grace counters.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

public class GravityCheck extends PlayerLocationTracker implements Listener {
    public static GravityCheck instance;
    private static final String[] STRINGS;

    // Decodes the class's string table (XOR with a 7-byte rolling key).
    static {
        // Twenty-one slots, which addInfo, addSettings and the messages and keys of
        // checkPositionCounted index into.
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first part's length; after each part, the next character of the text gives the next
        // part's length.
        char partLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            if (dataLength == 0) { STRINGS = decoded; break; }
            offset++;
            String part = data.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int end = charCount;
                char[] buffer = chars;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (end <= pos) {
                            String text = new String(buffer).intern();
                            // Parts of the first text arrive with mode -1 and take the default
                            // branch, which jumps to the next part through outer. When that text
                            // runs out, a second text is loaded with a first part of length 13 and
                            // mode 0, and the table is stored after its last part.
                            switch (mode) {
                                case 0:
                                    decoded[index++] = text;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = text;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    partLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            offset++;
                            part = data.substring(offset, offset + partLength);
                            pass = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int slot = pos;
                    while (true) {
                        char ch = target[slot];
                        int key;
                        // The key is chosen by character position modulo 7, so the eighth
                        // character reuses the first key.
                        switch (pos % 7) {
                            case 0:
                                key = 52;
                                break;
                            case 1:
                                key = 102;
                                break;
                            case 2:
                                key = 61;
                                break;
                            case 3:
                                key = 107;
                                break;
                            case 4:
                                key = 2;
                                break;
                            case 5:
                                key = 118;
                                break;
                            default:
                                key = 73;
                                break;
                        }
                        target[slot] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            pending = 1;
                            break;
                        }
                        target = buffer;
                        slot = end;
                    }
                }
            }
        }
    }

    @Override
    public List addInfo(List keys) {
        // Appends nine table entries in this fixed order to the lines CommandProcessor shows for
        // this check by name.
        keys.add(STRINGS[13]);
        keys.add(STRINGS[15]);
        keys.add(STRINGS[12]);
        keys.add(STRINGS[5]);
        keys.add(STRINGS[7]);
        keys.add(STRINGS[20]);
        keys.add(STRINGS[1]);
        keys.add(STRINGS[18]);
        keys.add(STRINGS[9]);
        return keys;
    }

    @Override
    public List addSettings(List keys) {
        // Appends four table entries, shown after the info lines.
        keys.add(STRINGS[10]);
        keys.add(STRINGS[3]);
        keys.add(STRINGS[14]);
        keys.add(STRINGS[19]);
        return keys;
    }

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        // Each velocity event adds one tick of grace; checkPositionCounted uses up one of them per
        // counted move.
        PlayerData.get(event.getPlayer()).velocityTicks++;
    }

    /**
     * Exempt while in a vehicle, asleep, gliding or within the glide window of 200, with
     * levitation or speed, when getGameModeValue returns 3, or when recently flying. With
     * GrappleHook.enabled set, only recent flying decides the result.
     */
    public boolean isExempt(PlayerMonitor tracker) {
        boolean flag = GrappleHook.enabled;
        boolean exempt = false;
        boolean result = tracker.isInVehicle();
        if (!flag && result) {
            exempt = true;
        }
        result = tracker.isSleeping();
        if (!flag && result) {
            exempt = true;
        }
        result = tracker.isGliding();
        if (!flag) {
            if (result || tracker.withinGlideWindow(200L)) {
                exempt = true;
            }
        }
        result = tracker.hasLevitation();
        if (!flag && result) {
            exempt = true;
        }
        result = tracker.hasSpeed();
        if (!flag && result) {
            exempt = true;
        }
        int ticks = tracker.getGameModeValue();
        if (!flag && ticks == 3) {
            exempt = true;
        }
        result = tracker.isRecentlyFlying();
        if (flag) {
            return result;
        }
        if (result) {
            exempt = true;
        }
        return exempt;
    }

    public GravityCheck(CheckId id) {
        super(id);
        this.registerListener(this);
        instance = this;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public boolean checkPositionCounted(Player player, PlayerData data, PacketContainer packetContainer, Vector position, int groundState, double x, double y, double z, double lastY) {
        // With GrappleHook.enabled set, the method returns whether the check is disabled and looks
        // at nothing else.
        boolean flag = GrappleHook.enabled;
        boolean suppressed = this.isDisabled();
        if (flag) return suppressed;
        if (suppressed) return false;
        // The first move seeds the last position, so the distance test below compares the position
        // with itself and returns false.
        if (data.lastPosition == null) {
            data.lastPosition = position;
        }
        // Moves under 1e-05 are ignored without touching any stored state.
        if (data.lastPosition.distance(position) < 1e-05) return false;
        PlayerMonitor tracker = data.getTracker();
        boolean active = tracker.isActive(this);
        // deltaY is the old Y minus the new Y, so it is positive when falling: 70.0 to 69.5 gives
        // 0.5.
        double deltaY = data.lastPosition.clone().subtract(position).getY();
        boolean blocked = tracker.isClimbing() || tracker.isOnStandableSpot() || tracker.isViolating() || tracker.hasViolation() || tracker.isNearLava();
        // Any exemption or grace counter clears the air state, moves the last position forward and
        // uses up one velocity tick, so checking starts fresh after it ends.
        if (this.isExempt(tracker) || blocked || active || data.velocityTicks > 0 || data.pendingCount > 0) {
            data.bounceCount = 0;
            data.airTicks = 0;
            data.lastDeltaY = 0.0;
            data.lastPosition = position;
            if (active) {
                tracker.clearState(this);
            }
            if (data.velocityTicks > 0) {
                data.velocityTicks--;
            }
            data.bounced = false;
            return false;
        }
        // The first step after a reset only seeds lastDeltaY. Zero becomes 0.0001 so the next move
        // is not treated as unseeded again.
        if (data.lastDeltaY == 0.0) {
            if (deltaY == 0.0) {
                deltaY = 0.0001;
            }
            data.lastDeltaY = deltaY;
            data.lastPosition = position;
            this.sendMessage(data, STRINGS[4] + deltaY);
            return false;
        }
        double expected;
        // A step equal to the stored delta is taken as its own prediction.
        if (data.lastDeltaY == deltaY) {
            expected = deltaY;
            this.sendMessage(data, STRINGS[0] + deltaY);
        } else {
            if (tracker.altFriction) {
                double friction = this.config.getDouble(this.configPath(STRINGS[11]), 0.98);
                // For example, a stored delta of 0.5 with friction 0.98 predicts 0.49 + 0.06,
                // about 0.55. Both branches default to 0.98 but read different keys, chosen by
                // altFriction.
                expected = data.lastDeltaY * friction + 0.05999999865889549;
            } else {
                double friction = this.config.getDouble(this.configPath(STRINGS[17]), 0.98);
                expected = data.lastDeltaY * friction + 0.05999999865889549;
            }
            this.sendMessage(data, STRINGS[6] + expected);
        }
        if (expected < 0.0) {
            // When the prediction is negative, i.e. rising, a step in either of these two narrow
            // bands is accepted as exactly what was expected.
            if ((deltaY < 0.0785 && deltaY > 0.0783) || (deltaY < -0.033 && deltaY > -0.034)) {
                expected = deltaY;
            }
        }
        // Three differences are tested: the raw one, one shifted down by 0.1384 and one shifted up
        // by 0.0184. The step counts as off only if all three exceed the limit.
        double offset = deltaY - expected - 0.1384;
        double difference = deltaY - expected;
        double adjusted = deltaY - expected + 0.0184;
        double tolerance = this.config.getDouble(this.configPath(STRINGS[16]), 0.1);
        if (tolerance < 0.4) {
            // Any tolerance under 0.4, the default 0.1 included, becomes 4.0.
            tolerance = 4.0;
        }
        // The scale is at least 1 and grows with predictions above 0.2. A prediction of 0.55 gives
        // a scale of 2.75, so a tolerance of 4 gives a limit of 11.
        double scale = expected * 5.0 < 1.0 ? 1.0 : expected * 5.0;
        double limit = tolerance * scale;
        if (Math.abs(offset) > limit && Math.abs(difference) > limit && Math.abs(adjusted) > limit && !data.bounced) {
            // An off step is flagged only when the player is more than one block above ground;
            // otherwise nothing is counted for it.
            if (BlockTracer.getHeightAboveGround(position.toLocation(player.getWorld())) > 1.0) {
                data.bounced = true;
            }
        } else {
            // A step within the limit lowers the level by 0.05, never below zero through
            // addViolation, and records the position.
            data.bounceCount++;
            this.addViolation(data.getTracker(), -0.05);
            this.record(player, position.toLocation(player.getWorld()));
        }
        if (data.bounced) {
            data.bounced = false;
            // The delay is 3 ticks when the setting is on, otherwise 2. Returning here leaves
            // lastPosition and lastDeltaY unchanged, so the next move is still compared with the
            // state from before the flag.
            Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new FlightCheckTask(this, tracker, player, data, deltaY, expected, offset, difference), this.config.getBoolean(this.configPath(STRINGS[8]), false) ? 3L : 2L);
            return false;
        }
        data.lastPosition = position;
        // The prediction is stored rather than the measured step, so predictions chain: 0.55 leads
        // to about 0.55 * 0.98 + 0.06.
        data.lastDeltaY = expected;
        return false;
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        if (this.config.getBoolean(this.configPath(STRINGS[2]), false)) {
            PlayerData playerData = PlayerData.get(event.getPlayer());
            // When the setting is on, each flight toggle adds to pendingCount, and a task
            // scheduled 5 ticks later takes it back; while it is above zero, moves are skipped.
            ++playerData.pendingCount;
            Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new CounterDecrementTask(this, playerData), 5L);
        }
    }

    @EventHandler(priority=EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event) {
        boolean flag = GrappleHook.enabled;
        Block block = event.getBlockPlaced();
        if (!flag) {
            // The world test comes first because Location.distance throws for locations in
            // different worlds; with GrappleHook.enabled set it is skipped.
            if (block.getWorld() != event.getPlayer().getWorld()) return;
            block = event.getBlockPlaced();
        }
        // Only blocks whose top centre is within 1.2 of the player give the 3-tick grace. MONITOR
        // priority means every other listener has already handled the placement.
        if (!(block.getLocation().add(0.5, 1.0, 0.5).distance(event.getPlayer().getLocation()) < 1.2)) return;
        PlayerData playerData = PlayerData.get(event.getPlayer());
        ++playerData.pendingCount;
        Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new BlockPlaceDecrementTask(this, playerData), 3L);
    }
}
