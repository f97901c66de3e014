/*
 * Accumulates per-player horizontal movement into speed estimates. A repeating async task calls
 * checkPlayer for each active player every 5 ticks; unless the player is exempt, it creates a
 * MovementState seeded with the current location and schedules a SpeedEvaluationTask 45 ticks
 * later. checkSpeed measures movement since PlayerData.lastLocation, scales it for walk speed,
 * sneaking, flight, water, slowness and recent damage, then adds it to every MovementState in the
 * player's data. The shared PlayerData fields lastLocation, movementStates, sprinting, facing and
 * recentLocations carry state between these paths. When RuntimeFlags.bypass is set, most scaling
 * is skipped and loops stop after their first element.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.util.Vector;

public class SpeedCheck extends PlayerLocationTracker implements Listener {
    /**
     * Set by the constructor, so it holds whichever instance was constructed last.
     */
    public static SpeedCheck instance;

    public SpeedCheck(CheckId id) {
        super(id);
        super.registerListener(this);
        instance = this;
    }

    @Override
    public void onEnable() {
        // Both tasks are async repeating tasks with no initial delay, so they start on the next
        // scheduler pass.
        this.startSpeedChecks();
        this.startTicker();
    }

    @Override
    public void evaluate(Player player, Location loc, boolean isVelocity) {
        // A clone is recorded so later changes to the caller's Location cannot alter the stored
        // copy.
        this.record(player, loc.clone());
        boolean bypass = RuntimeFlags.bypass;
        PlayerData data = PlayerData.get(player);
        // Clearing lastLocation makes the next checkSpeed call use the new location as its start,
        // so that call adds zero distance.
        data.lastLocation = null;
        for (MovementState state : data.movementStates) {
            state.distance = 0;
            state.lastLocation = loc.clone();
            // With bypass on, only the first state is reset.
            if (bypass) break;
        }
    }
    @Override
    public void onDisable() { PlayerMoveEvent.getHandlerList().unregister(this); }

    @Override
    public void clearPlayer(Player player) {
    }

    @Override
    public boolean checkPosition(Player player, PlayerData data, PacketContainer packet, Vector baseLocation, double x, double y, double z) {
        // Returns false whenever bypass is off; with bypass on, it returns isDisabled() without
        // recording anything.
        boolean bypass = RuntimeFlags.bypass;
        boolean skip = isDisabled();
        if (bypass) return skip;
        if (skip) return false;
        Location to = new Location(player.getWorld(), x, y, z);
        data.recentLocations.add(to);
        return false;
    }

    @EventHandler
    public void onToggleSprint(PlayerToggleSprintEvent event) {
        PlayerData data = PlayerData.get(event.getPlayer());
        // Read by checkSpeed when it decides whether movement adds to horizontalSpeed.
        data.sprinting = event.isSprinting();
    }

    public void startSpeedChecks() {
        Bukkit.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, () -> {
            boolean bypass = RuntimeFlags.bypass;
            for (Player player : PlayerListener.activePlayers) {
                checkPlayer(player, player.getLocation());
                // With bypass on, only the first active player is checked each run.
                if (bypass) break;
            }
        }, 0, 5);
    }

    public void startTicker() {
        Bukkit.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new LocationCleanupTask(this), 0, 1);
    }

    public void checkSpeed(Player player, Location to, PlayerData data) {
        boolean bypass = RuntimeFlags.bypass;
        // Defaults to enabled when the setting is absent.
        if (!config.getBoolean(configPath(keys[1]), true)) return;
        Location from = data.lastLocation;
        if (!bypass)
            if (from == null) from = to;
        double distance = AngleUtils.distanceXZ(from, to);
        double fallDistance = from.getY() - to.getY();
        boolean allowHighSpeed = data.hasFlag();
        if (!bypass) {
            // A flagged player adds nothing for this update, and allowHighSpeed is then cleared,
            // so outside bypass only the vehicle branch can trigger the reset at the end.
            if (allowHighSpeed) distance = 0;
            allowHighSpeed = false;
        }
        PlayerMonitor tracker = data.getTracker();
        // Immunities
        boolean inVehicle = PlayerMonitor.getInVehicle(tracker);
        if (!bypass && inVehicle) {
            PlayerMonitor.getOnLadder(tracker);
            distance = 0;
            // Setting allowHighSpeed zeroes each state's distance and horizontalSpeed in the loop
            // below.
            allowHighSpeed = true;
        }
        if (!bypass && (tracker.isGliding() || tracker.isRecentlyFlying()))
            distance *= 0.01;
        if (!bypass && PlayerMonitor.hasNearbyBoat(tracker)) {
            PlayerMonitor.getOnLadder(tracker);
            distance = 0;
        }

        // Normalises to the default walk speed: with walkSpeed 0.4 the divisor is 2, so 1.0 blocks
        // counts as 0.5.
        if (!bypass) distance /= player.getWalkSpeed() / 0.2; // standard player walkspeed is 0.2
        if (!bypass && tracker.isSneaking()) {
            distance *= 0.5;
        }
        if (!bypass && tracker.isFlying()) distance *= 0.6;

        // With bypass on, the water branch is entered for players in a vehicle; otherwise it is
        // entered near water or above liquid.
        if (bypass ? inVehicle : (tracker.isNearWater() || tracker.hasLiquidBelow())) {
            double waterMod = 2.5;
            if (bypass || tracker.isSwimming() || tracker.legacyServer) {
                if (!bypass) sendMessage(data, keys[0]);
                // Swimming or a legacy server lowers the factor from 2.5 to 1.5.
                waterMod -= 1;
            }

            boolean slow = tracker.hasSlowness();
            if (!bypass) {
                // Slowness overrides the factor to 0.7, whether or not the player is swimming.
                if (slow) waterMod = 0.7;
                boolean damage = tracker.isDamaged();
                if (damage) {
                    slow = tracker.hasSlowness();
                    if (slow) {
                        // Damage with slowness shrinks the factor 1, 2 or 3 ticks after the hit;
                        // for example 0.7 × 0.25 = 0.175 at tick 2. Other tick counts leave it
                        // unchanged.
                        switch (tracker.getTicksSinceDamage()) {
                            case 1: waterMod *= 0.5;
                                break;
                            case 2: waterMod *= 0.25;
                                break;
                            case 3: waterMod *= 0.125;
                                break;
                        }
                    } else {
                        // Without slowness the cut is milder: a non-swimming player hit 1 tick ago
                        // gets 2.5 × 0.7 = 1.75.
                        switch (tracker.getTicksSinceDamage()) {
                            case 1: waterMod *= 0.7;
                                break;
                            case 2: waterMod *= 0.6;
                                break;
                            case 3: waterMod *= 0.5;
                                break;
                        }
                    }
                }
            } else if (slow) {
                // Under bypass the factor begins at 1.5, and slowness brings it to 1.5 × 0.7 × 0.6
                // × 0.5 = 0.315.
                waterMod *= 0.7;
                waterMod *= 0.6;
                waterMod *= 0.5;
            }
            distance *= waterMod;
        }


        for (MovementState state : data.movementStates) {
            state.distance += distance;
            // Under bypass this returns after the first state, before lastLocation is updated.
            if (bypass) return;
            if (to.getWorld().equals(from.getWorld()) && to.distance(from) > 0) {
                // Without a facing direction the angle defaults to 2.0 rad, which passes the 1.70
                // test, so sprinting movement always counts.
                double angle = 2.0;
                if (data.facing != null) {
                    Vector direction = data.facing.getDirection();
                    direction.setY(0);
                    // The vector runs from the new position back to the old one, so an angle above
                    // 1.70 rad means the player moved within about 1.44 rad of where they face.
                    Vector movement = from.clone().subtract(to).toVector();
                    movement.setY(0);
                    angle = direction.normalize().angle(movement.normalize());
                }
                if (data.sprinting && angle > 1.70) {
                        state.horizontalSpeed += distance;
                }
            }
            // Resets this state after its distance has been added, so a vehicle update clears all
            // accumulated values.
            if (allowHighSpeed) {
                state.distance = 0;
                state.horizontalSpeed = 0;
            }
        }
        // Becomes the start point for the next call.
        data.lastLocation = to;
    }

    public void markExempt(PlayerData data) {
        // Sets the exempt flag on the player's tracker.
        data.getTracker().exempt = true;
    }

    public void checkPlayer(Player player, Location loc) {
        boolean bypass = RuntimeFlags.bypass;
        if (isDisabled()) return;
        PlayerData data = PlayerData.get(player);
        PlayerMonitor tracker = data.getTracker();
        // Vehicles return early even under bypass; only the exempt marking is skipped.
        if (tracker.isInVehicle()) {
            if (!bypass) markExempt(data);
            return;
        }
        if (!bypass && tracker.isGliding()) return;

        if (!bypass && tracker.isSleeping()) return;

        if (!bypass && tracker.isRecentlyFlying()) return;

        Objects.requireNonNull(data);
        // Each call creates a new state with the current location and a nanosecond timestamp, so
        // each 5-tick run starts a separate measurement window.
        MovementState state = new MovementState(data);
        state.lastLocation = loc;
        state.lastSeen = System.nanoTime();
        this.scheduleEvaluation(state, player, data);
    }
    double baseSpeed = 0;
    double highestDistance = 0;
    public void scheduleEvaluation(MovementState state, Player player, PlayerData data) {
        // The delay is 30 × 1.5 = 45 ticks, truncated to a long.
        Bukkit.getServer().getScheduler().scheduleAsyncDelayedTask(plugin, new SpeedEvaluationTask(this, data, state, player), (long) (30 * 1.5));
    }

    /**
     * Nine entries, filled by the static initializer and read by fixed index in the methods above.
     */
    private static final String[] keys;
    @Override
    public List addInfo(List list) {
        // Appends four entries in the order 4, 7, 2, 5 and returns the same list.
        list.add(keys[4]);
        list.add(keys[7]);
        list.add(keys[2]);
        list.add(keys[5]);
        return list;
    }
    @Override
    public List addSettings(List list) {
        // Appends three setting entries and returns the same list it was given.
        list.add(keys[6]);
        list.add(keys[3]);
        list.add(keys[8]);
        return list;
    }

    // Decodes the setting keys from their XOR-encoded chunks
    static {
        String[] decoded = new String[9];
        // Prefilling makes any slot that is never assigned hold a string rather than null.
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        outer:
        while (true) {
            // With a zero-length source the loop exits at once, and keys gets the prefilled array.
            if (dataLength == 0) { keys = decoded; break; }
            position++;
            // Each chunk's length comes from the character just before it, so position must point
            // at that length character before this step.
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int end = charCount;
                char[] buffer = chars;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (end <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[index++] = value;
                                    // Skips past the stored chunk; if the source is not exhausted,
                                    // the next character gives the next chunk's length.
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char original = target[targetIndex];
                        int key;
                        // Each character is XORed with a key picked from a seven-value cycle
                        // indexed by its position in the chunk.
                        switch (charIndex % 7) {
                            case 0:
                                key = 78;
                                break;
                            case 1:
                                key = 106;
                                break;
                            case 2:
                                key = 58;
                                break;
                            case 3:
                                key = 82;
                                break;
                            case 4:
                                key = 14;
                                break;
                            case 5:
                                key = 9;
                                break;
                            default:
                                key = 66;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ key);
                        charIndex++;
                        // Switches back to the completion check after each character; the buffer
                        // is stored once charIndex reaches the chunk's end.
                        if (end != 0) {
                            ready = 1;
                            break;
                        }
                        target = buffer;
                        targetIndex = end;
                    }
                }
            }
        }
    }
}
