/*
 * Detects upward movement while grounded that rises too far above the last recorded safe location,
 * as a step or climb check. The record comes from the inherited location tracker. It is set on
 * join, raised when the player places a block just beneath themselves, and replaced each time a
 * grounded move passes. checkPositionCounted first drops the record whenever any exempt state
 * applies. It then compares the tracker's last location with the record. Moves over the configured
 * limit drag the player back and add to the violation level, and passing moves lower it.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class MovementCheckListener extends PlayerLocationTracker implements Listener
{

	 /**
	  * Registers this object as its own event listener and publishes it through the static
	  * instance field, so construction must happen once before events or static lookups use it.
	  */
	 public MovementCheckListener(CheckId id) {
		super(id);
        this.registerListener(this);
        instance = this;

    }
    @Override
    public void onEnable()
    {

    }

    @SuppressWarnings("deprecation")
	@Override
    public void evaluate(Player player, Location location, boolean silent)
    {
        PlayerData.get(player);
        // Dropping the stored record means the next counted position starts a fresh record instead
        // of being measured against an old one.
        forget(player);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();

        // The join location is cloned so later changes to the player's live location object cannot
        // move the stored record.
        record(player, player.getLocation().clone());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event)
    {
        // Cancelled placements are ignored unless GrappleHook.enabled is set, in which case they
        // are processed as well.
        if (!GrappleHook.enabled && event.isCancelled())
            return;

        Player player = event.getPlayer();
        // Targets the top centre of the placed block, the spot a player stands on after placing a
        // block under themselves.
        Location place = event.getBlockPlaced().getLocation().add(0.5, 1, 0.5);

        // Only placements within 1.5 blocks count, and only when they raise the record, so
        // pillaring upward is not mistaken for a step. For example, a record at y 64 and a block
        // placed at y 64 give 65, which replaces it.
        if (place.distance(player.getLocation()) < 1.5) {
            TimedLocation lastRecord = this.getRecord(player);
            if (place.getY() > lastRecord.location.getY()) {
                this.recordAt(player, place, System.nanoTime());
            }
        }
    }

    @Override
    public void onDisable()
    {
        // Removes this listener from the player-move handler list only.
        PlayerMoveEvent.getHandlerList().unregister(this);

    }

    private static final String[] decodedStrings;

    // Decodes the packed string table: each part is XORed with a key chosen by position modulo 7.
    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        int index = -1;
        boolean lastPart = false;
        // Each pass takes one part of partLength characters, and the character after it gives the
        // next part's length. lastPart allows one more source string before the loop ends.
        while (packedLength > 0) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 120;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\n';
            index = -1;
            lastPart = true;
        }
        decodedStrings = decoded;
    }

    @Override
    public boolean checkPositionCounted(Player player, PlayerData playerData, PacketContainer packet, Vector to, int groundState, double x, double y, double z, double target)
    {

        // The check runs whenever GrappleHook.enabled is set, otherwise only while the check is
        // not disabled.
        if(!GrappleHook.enabled&&isDisabled())return false;
        PlayerMonitor tracker = playerData.getTracker();



        boolean bad = false;

        if (playerData.hasFlag()) {
            bad = true;
            sendMessage(playerData, decodedStrings[4]);
        }

        if(tracker.isGliding())
        {
            sendMessage(playerData, decodedStrings[3]);
            bad = true;
        }

        if(tracker.isDead())
        {
            sendMessage(playerData, decodedStrings[2]);
            bad = true;
        }


        if(tracker.isInVehicle())
        {
            sendMessage(playerData, decodedStrings[0]);
            bad = true;
        }

        if(tracker.hasLevitation())
        {
            sendMessage(playerData, decodedStrings[7]);
            bad = true;
        }

        if(tracker.isRecentlyFlying()||player.isFlying())
        {
            sendMessage(playerData, decodedStrings[12]);
            bad=true;
        }

        if(tracker.isNearWater())
        {
            sendMessage(playerData, decodedStrings[21]);
            bad =true;
            tracker.isSwimming();
        }
        if(tracker.getGameModeValue()==3)
        {
            sendMessage(playerData, decodedStrings[1]);
            bad = true;
        }

        if(tracker.isOnVine())
        {
            sendMessage(playerData, decodedStrings[22]);
            bad = true;
        }

        // The active state for this check is also cleared, so it exempts just this one position.
        if(tracker.isActive(this))
        {
            sendMessage(playerData, decodedStrings[14]);
            tracker.clearState(this);
            bad = true;
        }

        if(tracker.isNearWater()||tracker.isSleeping())
        {
            sendMessage(playerData, decodedStrings[6]);
            bad = true;
        }

        // Any exempt state discards the record, so measuring restarts from the next clean
        // position.
        if (bad)
        {
            sendMessage(playerData, decodedStrings[20]);
            forget(player);
            return false;
        }

        Location location = to.toLocation(player.getWorld());
        // With no record yet, the current position becomes the baseline and nothing is checked
        // this time.
        if (!this.hasRecord(player))
        {
            this.record(player, location);
            return false;
        }

        TimedLocation record = this.getRecord(player);


        if (groundState == 1)
        {
            Location testing = tracker.lastLocation.clone();
            double ytest = testing.getY();
            // Last locations below y -88 skip the check entirely.
            if(ytest<-88){return false;}

            if (!config.getBoolean(decodedStrings[8], true) && BlockTracer.isOnSpecialSurface(location)) {
                testing.add(0, 0.5, 0);
            }

            // moving below the last known location is not checked
            if (location.getY() < testing.getY())
            {
                return false;
            }

            // The rise is measured from the tracker's last location, not from the new position.
            // For example, a record at 64 and a last location at 65.5 give dy 1.5, which exceeds
            // the default limit of 1.4.
            double dy = testing.getY() - record.location.getY();

            if (tracker.isAttacking())
            {
                // While attacking, the allowance grows with ticks since teleport: at 0 ticks dy
                // drops by 1, so 1.5 becomes 0.5.
                dy -= (tracker.getTicksSinceTeleport() + 1);
            }

            this.sendMessage(playerData, decodedStrings[18] + dy);

            if (dy > config.getDouble(this.configPath(decodedStrings[16]), 1.4))
            {
                // The player is pulled back to the recorded safe location before the violation is
                // scored.
                dragBack(player, record.location, record.time, true);

                double level = this.addViolation(tracker, 1);
                if (this.violations.checkViolationSync(player, decodedStrings[17], decodedStrings[10], level, this.config.getDouble(this.configPath(decodedStrings[23]))))
                {
                    // Once the violation handler reports true, the level is reset by subtracting a
                    // large amount.
                    this.addViolation(tracker, -9999);
                }

            } else
            {

                // Passing moves slowly decay the level and move the baseline up to the tested
                // location.
                this.addViolation(tracker, -0.2);

                this.record(player, testing);
            }
        }


        return false;
    }

    @Override
    public List addInfo(List names)
    {
        names.add(decodedStrings[15]);
        names.add(decodedStrings[11]);
        names.add(decodedStrings[9]);
        names.add(decodedStrings[13]);

        return names;
    }

    @Override
    public List addSettings(List names) {
        names.add(decodedStrings[5]);
        names.add(decodedStrings[19]);
        return names;
    }

    @Override
    public void clearPlayer(Player player) {

    }

    /**
     * Holds the most recently constructed listener for static access. It stays null until the
     * constructor runs.
     */
    public static MovementCheckListener instance = null;
}
