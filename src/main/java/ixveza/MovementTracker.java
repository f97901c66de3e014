/*
 * Watches player movement through the PlayerMoveEvent listener it registers in its constructor and
 * a repeating PlayerCheckTask scheduled in onEnable. trackPlayerMove classifies a player's state,
 * sends a message carrying the result, and builds a TrackState with the player's location and
 * timing when that state matches the current mode. The static GrappleHook.enabled flag picks the
 * mode: either vehicle status or ground, jump and scaffold status. The static message table is
 * filled before any instance exists and feeds both sendMessage and addInfo.
 */
package ixveza;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class MovementTracker
extends PlayerLocationTracker
implements Listener
{
    private static final String[] messages;
    public static MovementTracker instance;
    public Long interval = 0L;
    
    // Decodes the message table
    static {
        String[] decoded = new String[5];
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
            // stage is -1 while the first block is read, so after each part control returns to the
            // outer loop; stage 0 marks the second block, whose parts stay in this inner loop
            // until its data runs out.
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 11;
                            break;
                        case 1:
                            key = 44;
                            break;
                        case 2:
                            key = 36;
                            break;
                        case 3:
                            key = 7;
                            break;
                        case 4:
                            key = 25;
                            break;
                        case 5:
                            key = 82;
                            break;
                        default:
                            key = 71;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += partLength;
                if (position < dataLength) {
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
    public void onDisable() {
        // Only the move handler is unregistered here; the repeating task started in onEnable is
        // left as it is.
        PlayerMoveEvent.getHandlerList().unregister(this);
    }

    public MovementTracker(CheckId id) {
        super(id);
        super.registerListener(this);
        instance = this;
    }

    @Override
    public void onEnable() {
        this.scheduleTrailTask();
    }

    public void trackPlayerMove(final Player player) {
        // The flag is read once, so the state test and the flying bypass below both use the same
        // value even if the flag changes during the call.
        boolean grappleEnabled = GrappleHook.enabled;
        // The data is fetched before the disabled check, so the lookup runs even when this tracker
        // is disabled.
        final PlayerData data = PlayerData.get(player);
        if (this.isDisabled()) {
            return;
        }
        final PlayerMonitor tracker = data.getTracker();
        boolean checkActions;
        if (grappleEnabled) {
            checkActions = tracker.isInOtherVehicle();
        } else {
            // these results are queried but not used
            tracker.isInOtherVehicle();
            tracker.isOnVine();
            tracker.isOnScaffold();
            tracker.checkJumping();
            tracker.hasLevitation();
            tracker.hasSlowness();
            tracker.hasSpeed();
            tracker.getGameMode();
            data.player.isOnGround();
            // With grapple mode off, checkActions is true when the tracker reports the player on
            // the ground, jumping or on scaffold.
            checkActions = tracker.isOnGround() || tracker.checkJumping() || tracker.isOnScaffold();
        }
        this.sendMessage(data, messages[4] + checkActions);
        // Flying players are skipped only when grapple mode is off; in grapple mode they go on to
        // the tracking step.
        if (!grappleEnabled && player.isFlying()) {
            return;
        }
        final Location location = player.getLocation();
        double bias = 10L;
        // Example: with grapple mode off, a player in mid-air who is neither jumping nor on
        // scaffold gives checkActions false, so setToStart is true; with grapple mode on, a player
        // in another vehicle gives true directly.
        boolean setToStart = grappleEnabled ? checkActions : !checkActions;
        // Dividing milliseconds by 10 counts in 10 ms steps, while startTick comes from
        // System.nanoTime, so the two stamps use different clocks and units.
        final long lastTick = System.currentTimeMillis() / 10L;
        if (setToStart) {
            Objects.requireNonNull(data);
            TrackState state = new TrackState(data);
            state.bias = bias;
            state.lastTick = lastTick;
            state.origin = location;
            // origin and target point to the same Location object.
            state.target = location;
            state.startTick = System.nanoTime();
        }
    }

    @Override
    public void clearPlayer(final Player player) {
    }

    @Override
    public List addInfo(final List entries) {
        // Entries are appended in table order 1, 0, 3, 2; entry 4 is used only as the message
        // prefix in trackPlayerMove.
        entries.add(MovementTracker.messages[1]);
        entries.add(MovementTracker.messages[0]);
        entries.add(MovementTracker.messages[3]);
        entries.add(MovementTracker.messages[2]);
        return entries;
    }

    public void scheduleTrailTask() {
        // The task runs off the main server thread, starts with no delay and repeats every tick,
        // and it receives this tracker through its constructor.
        Bukkit.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new PlayerCheckTask(this), 0L, 1L);
    }
}
