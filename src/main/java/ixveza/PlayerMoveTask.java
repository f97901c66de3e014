/*
 * Each run checks whether a player really moved away from the start location along a sent push
 * direction. It first cancels itself when the tracker reports an active state, when the player
 * changed worlds, or when any batched velocity points against this one. Otherwise it samples the
 * player's positions and sets state.active once one shows enough matching movement. Once the
 * duration has passed, missing movement raises the player's entry in the check's shared violation
 * map and may drag the player back, while matching movement lowers it. In both cases the task then
 * cancels itself.
 */
package ixveza;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class PlayerMoveTask
implements Runnable {
    /**
     * Seven keys. Indices 0, 3, 4, 5 and 6 name config entries under the check's configPath, and 1
     * and 2 are passed to the violation handler.
     */
    private static final String[] lookupKeys;
    final VelocityCheck check;
    final PlayerMonitor tracker;
    final VelocityData state;
    final PlayerData playerData;
    final int duration;
    final Location origin;
    final long startTime;
    final Location start;
    final Vector direction;
    final Vector velocity;
    final double reachFactor;
    /**
     * Holds the horizontal distance of the last sampled location. It starts at -0.001, so the
     * setback distance test fails if no sample was ever taken.
     */
    double horizontalDistance;
    double dotProduct;
    /**
     * While true, position sampling is skipped, but expiry handling still runs.
     */
    boolean paused;
    final SampleBatch batch;
    final Player player;
    final double range;

    PlayerMoveTask(VelocityCheck check, PlayerMonitor tracker, VelocityData state, PlayerData playerData, SampleBatch batch, Player player, Location start, Vector velocity, Vector direction, double reachFactor, double range, long startTime, int duration, Location origin) {
        this.check = check;
        this.tracker = tracker;
        this.state = state;
        this.playerData = playerData;
        this.batch = batch;
        this.player = player;
        this.start = start;
        this.velocity = velocity;
        this.direction = direction;
        this.reachFactor = reachFactor;
        this.range = range;
        this.startTime = startTime;
        this.duration = duration;
        this.origin = origin;
        this.paused = false;
        this.horizontalDistance = -0.001;
        this.dotProduct = 0.0;
    }

    @Override
    public void run() {
        try {
            if (this.tracker.isActive(VelocityCheck.instance)) {
                this.tracker.clearState(VelocityCheck.instance);
                this.check.cancelCheckTask(this.state.taskId, this.playerData, this.batch);
                return;
            }
            if (!this.player.getWorld().equals(this.start.getWorld())) {
                this.check.cancelCheckTask(this.state.taskId, this.playerData, this.batch);
                return;
            }
            for (Vector sent : this.batch.entries) {
                // Normalizing a zero vector yields NaN, so zero vectors are skipped. A negative
                // dot means the two vectors are over 90 degrees apart, e.g. (1,0,0) against
                // (-1,0,0) gives -1, and that ends the check.
                double dot = this.velocity.clone().normalize().dot(sent.clone().normalize());
                if (Double.isNaN(dot)) {
                    continue;
                }
                if (dot < 0.0) {
                    this.check.cancelCheckTask(this.state.taskId, this.playerData, this.batch);
                    return;
                }
            }
            if (!this.paused) {
                PlayerData data = PlayerData.get(this.player);
                // Adding the current location ensures at least one sample per pass. The list is
                // cleared after the loop, so samples never carry over to the next pass.
                data.packetLocations.add(this.player.getLocation());
                for (Location location : data.packetLocations) {
                    // The offset is start minus sample, so moving along the direction gives an
                    // offset pointing the opposite way and a negative dot.
                    Location offset = this.start.clone().subtract(location.clone());
                    double actualYDelta = offset.getY();
                    this.dotProduct = offset.toVector().normalize().dot(this.direction);
                    if (Double.isNaN(this.dotProduct)) {
                        // The dot is NaN when the sample equals the start. 0.95 is above the
                        // default threshold, so such a sample counts as not pushed.
                        this.dotProduct = 0.95;
                    }
                    boolean movedWithPush = true;
                    // Movement counts as pushed only when the dot is at or below the threshold
                    // (default -0.3). For example, moving straight along the direction gives -1.
                    if (this.dotProduct > this.check.config.getDouble(this.check.configPath(lookupKeys[4]), -0.3)) {
                        movedWithPush = false;
                    }
                    offset.setX(Math.abs(offset.getX()));
                    offset.setY(0.0);
                    offset.setZ(Math.abs(offset.getZ()));
                    // Manhattan sum of the absolute offsets, e.g. dx -0.3 and dz 0.2 give 0.5.
                    this.horizontalDistance = offset.getX() + offset.getZ();
                    double factor = this.reachFactor;
                    // a short step up with a slight upward velocity: use a much smaller expected distance
                    if (actualYDelta < 0.0 && actualYDelta > -0.7 && this.reachFactor < 1.5 && this.velocity.getY() > 0.0 && this.velocity.getY() < 0.3) {
                        factor = 0.1;
                    }
                    // With range 0.4 and factor 1, a distance of 0.5 exceeds 0.4 and marks the
                    // state active. Nothing in this task resets active.
                    if (this.horizontalDistance > this.range * factor && movedWithPush) {
                        this.state.active = true;
                    }
                }
                data.packetLocations.clear();
            }
            if (System.currentTimeMillis() > this.startTime + this.duration) {
                double setbackLevel = this.check.config.getDouble(this.check.configPath(lookupKeys[0]), 3.0);
                if (!this.state.active) {
                    double violationLevel = 1.0;
                    // The first miss starts the level at 1.0, and each later miss adds 1.0.
                    if (!this.check.violationLevels.containsKey(this.player.getName())) {
                        this.check.violationLevels.put(this.player.getName(), violationLevel);
                    } else {
                        violationLevel = this.check.violationLevels.get(this.player.getName()) + 1.0;
                        this.check.violationLevels.put(this.player.getName(), violationLevel);
                    }
                    if (ViolationCommandHandler.getInstance().checkViolationSync(this.player, lookupKeys[1], lookupKeys[2], violationLevel, this.check.config.getDouble(this.check.configPath(lookupKeys[5]), 5.0))) {
                    }
                    double setbackDistance = this.check.config.getDouble(this.check.configPath(lookupKeys[3]), 2.5);
                    // With the defaults, the third miss (level 3.0) drags the player back, as does
                    // a last sample farther than 2.5.
                    if (violationLevel >= setbackLevel || this.horizontalDistance > setbackDistance) {
                        this.origin.setDirection(this.player.getLocation().getDirection());
                        // The target is the origin plus the push direction scaled by the range,
                        // facing where the player currently looks.
                        Location pushedTo = this.origin.clone().add(this.direction.multiply(this.range));
                        this.check.dragBack(this.player, pushedTo, System.nanoTime(), false);
                    }
                } else if (this.check.violationLevels.containsKey(this.player.getName())) {
                    double violationLevel = this.check.violationLevels.get(this.player.getName());
                    double decreaseVl = this.check.config.getDouble(this.check.configPath(lookupKeys[6]), 0.5);
                    // At or above the setback level the decrease is halved, e.g. level 3.0 with
                    // the default 0.5 drops to 2.75.
                    if (violationLevel >= setbackLevel) {
                        decreaseVl /= 2.0;
                    }
                    this.check.violationLevels.put(this.player.getName(), violationLevel -= decreaseVl);
                    // The entry is removed only after the level falls below zero.
                    if (violationLevel < 0.0) {
                        this.check.violationLevels.remove(this.player.getName());
                    }
                }
                this.check.cancelCheckTask(this.state.taskId, this.playerData, this.batch);
            }
        } catch (Exception e) {
            // a failing pass is ignored
        }
    }

    static {
        // decodes the lookup keys from two packed strings of length-prefixed, XOR-encoded parts
        String[] keys = new String[7];
        java.util.Arrays.fill(keys, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first part is 17 chars long. After each part, the char that follows gives the next
        // part's length.
        int partLength = 17;
        int pos = -1;
        boolean secondString = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // Each char is XORed with one of seven key values, chosen by its index modulo 7.
                switch (index % 7) {
                    case 0: {
                        key = 127;
                        break;
                    }
                    case 1: {
                        key = 23;
                        break;
                    }
                    case 2: {
                        key = 49;
                        break;
                    }
                    case 3: {
                        key = 64;
                        break;
                    }
                    case 4: {
                        key = 112;
                        break;
                    }
                    case 5: {
                        key = 70;
                        break;
                    }
                    default: {
                        key = 86;
                    }
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            keys[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondString) {
                break;
            }
            // When the first string is used up, decoding switches to the second string with a
            // first part length of 9, and it stops once that string is also used up.
            packed = "";
            packedLength = "".length();
            partLength = 9;
            pos = -1;
            secondString = true;
        }
        lookupKeys = keys;
    }
}
