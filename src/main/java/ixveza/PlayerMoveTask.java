package ixveza;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class PlayerMoveTask
implements Runnable {
    private static final String[] lookupKeys;
    final VelocityCheck manager;
    final PlayerMonitor checks;
    final VelocityData state;
    final PlayerData playerData;
    final int duration;
    final Location origin;
    final long startTime;
    final Location target;
    final Vector direction;
    final Vector velocity;
    final double speed;
    double horizontalDistance;
    double dotProduct;
    boolean paused;
    final SampleBatch directions;
    final Player player;
    final double range;

    PlayerMoveTask(VelocityCheck manager, PlayerMonitor checks, VelocityData state, PlayerData playerData, SampleBatch directions, Player player, Location target, Vector velocity, Vector direction, double speed, double range, long startTime, int duration, Location origin) {
        this.manager = manager;
        this.checks = checks;
        this.state = state;
        this.playerData = playerData;
        this.directions = directions;
        this.player = player;
        this.target = target;
        this.velocity = velocity;
        this.direction = direction;
        this.speed = speed;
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
            if (this.checks.isActive(VelocityCheck.instance)) {
                this.checks.clearState(VelocityCheck.instance);
                this.manager.cancelCheckTask(this.state.count, this.playerData, this.directions);
                return;
            }
            if (!this.player.getWorld().equals(this.target.getWorld())) {
                this.manager.cancelCheckTask(this.state.count, this.playerData, this.directions);
                return;
            }
            for (Vector playerLoc : this.directions.entries) {
                double dot = this.velocity.clone().normalize().dot(playerLoc.clone().normalize());
                if (Double.isNaN(dot)) {
                    continue;
                }
                if (dot < 0.0) {
                    this.manager.cancelCheckTask(this.state.count, this.playerData, this.directions);
                    return;
                }
            }
            if (!this.paused) {
                PlayerData data = PlayerData.get(this.player);
                data.packetLocations.add(this.player.getLocation());
                for (Location playerLoc : data.packetLocations) {
                    Location approxOrigin = this.target.clone().subtract(playerLoc.clone());
                    double actualYDelta = approxOrigin.getY();
                    this.dotProduct = approxOrigin.toVector().normalize().dot(this.direction);
                    if (Double.isNaN(this.dotProduct)) {
                        this.dotProduct = 0.95;
                    }
                    boolean isPossiblyTeleporting = true;
                    if (this.dotProduct > this.manager.config.getDouble(this.manager.configPath(lookupKeys[4]), -0.3)) {
                        isPossiblyTeleporting = false;
                    }
                    approxOrigin.setX(Math.abs(approxOrigin.getX()));
                    approxOrigin.setY(0.0);
                    approxOrigin.setZ(Math.abs(approxOrigin.getZ()));
                    this.horizontalDistance = approxOrigin.getX() + approxOrigin.getZ();
                    double speedFactor = this.speed;
                    // small downward step with a slight upward velocity: use a much smaller expected distance
                    if (actualYDelta < 0.0 && actualYDelta > -0.7 && this.speed < 1.5 && this.velocity.getY() > 0.0 && this.velocity.getY() < 0.3) {
                        speedFactor = 0.1;
                    }
                    if (this.horizontalDistance > this.range * speedFactor && isPossiblyTeleporting) {
                        this.state.active = true;
                    }
                }
                data.packetLocations.clear();
            }
            if (System.currentTimeMillis() > this.startTime + this.duration) {
                double violations = this.manager.config.getDouble(this.manager.configPath(lookupKeys[0]), 3.0);
                if (!this.state.active) {
                    double violationLevel = 1.0;
                    if (!this.manager.trackedPlayers.containsKey(this.player.getName())) {
                        this.manager.trackedPlayers.put(this.player.getName(), violationLevel);
                    } else {
                        violationLevel = this.manager.trackedPlayers.get(this.player.getName()) + 1.0;
                        this.manager.trackedPlayers.put(this.player.getName(), violationLevel);
                    }
                    if (ViolationCommandHandler.getInstance().checkViolationSync(this.player, lookupKeys[1], lookupKeys[2], violationLevel, this.manager.config.getDouble(this.manager.configPath(lookupKeys[5]), 5.0))) {
                    }
                    double setbackDistance = this.manager.config.getDouble(this.manager.configPath(lookupKeys[3]), 2.5);
                    if (violationLevel >= violations || this.horizontalDistance > setbackDistance) {
                        this.origin.setDirection(this.player.getLocation().getDirection());
                        Location eta = this.origin.clone().add(this.direction.multiply(this.range));
                        this.manager.logViolation(this.player, eta, System.nanoTime(), false);
                    }
                } else if (this.manager.trackedPlayers.containsKey(this.player.getName())) {
                    double violationLevel = this.manager.trackedPlayers.get(this.player.getName());
                    double decreaseVl = this.manager.config.getDouble(this.manager.configPath(lookupKeys[6]), 0.5);
                    if (violationLevel >= violations) {
                        decreaseVl /= 2.0;
                    }
                    this.manager.trackedPlayers.put(this.player.getName(), violationLevel -= decreaseVl);
                    if (violationLevel < 0.0) {
                        this.manager.trackedPlayers.remove(this.player.getName());
                    }
                }
                this.manager.cancelCheckTask(this.state.count, this.playerData, this.directions);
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
        int partLength = 17;
        int pos = -1;
        boolean secondString = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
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
            packed = "";
            packedLength = "".length();
            partLength = 9;
            pos = -1;
            secondString = true;
        }
        lookupKeys = keys;
    }
}
