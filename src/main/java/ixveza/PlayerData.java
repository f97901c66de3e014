/*
 * Keeps per-player state that checks read and write, with every instance held in one static
 * registry keyed by player name. get, has and getOrCreate look up that registry; getOrCreate
 * builds and stores a new instance on first use, and otherwise re-runs attach so the stored
 * instance points at the current Player. The constructor calls attach and then builds a
 * PlayerMonitor and a SpeedModel, each given this instance. recordNearbyEntities keeps a rolling
 * window of entity snapshots, setFlag keeps a summary of twenty flag slots, and touch and
 * consumeCharge move a cooldown counter between 0 and 3. Most other fields are public and have no
 * accessors.
 */
package ixveza;

import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PlayerData {
    public double balance = 0.0;
    /**
     * Static, so one value is shared by every PlayerData; the same holds for sharedTicks,
     * sharedTime and guard.
     */
    static int sharedCount = 0;
    public CopyOnWriteArrayList records = new CopyOnWriteArrayList();
    /**
     * Always two Sample objects, created fresh for each instance.
     */
    public Sample[] samples = { new Sample(), new Sample() };
    public HashSet seen = new HashSet();
    static int sharedTicks = 0;
    static long sharedTime = 0L;
    /**
     * Both histories receive this instance while field initializers are still running, before the
     * constructor body.
     */
    public PositionHistory primaryHistory = new PositionHistory(this);
    public PositionHistory secondaryHistory = new PositionHistory(this);
    public HashMap cache = new HashMap();
    public int ticks = 0;
    /**
     * Each entry is one snapshot array from recordNearbyEntities, oldest first; the list is held
     * to at most 20 entries.
     */
    public List<NearbyEntity[]> nearbyRecords = new ArrayList<NearbyEntity[]>();
    public ArrayList moveHistory = new ArrayList();
    public List lookHistory = new ArrayList();
    public ArrayList velocityHistory = new ArrayList();
    private boolean anyFlag = false;
    /**
     * Twenty slots indexed by setFlag, so an index outside 0 to 19 throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean[] flagStates = new boolean[20];

    // Stores a snapshot of the entities around the player, keeping the last 20 snapshots
    public void recordNearbyEntities() {
        // Instances made without a Player, such as through createDummy, have a null player, so no
        // snapshot is taken.
        if (player == null) {
            return;
        }
        // getNearbyEntities takes half-extents, so this covers a box 20 blocks wide on each axis,
        // centred on the player.
        int radius = 10;
        List nearbyEntities = player.getNearbyEntities(radius, radius, radius);
        // The array is sized from the list, so every slot is filled by the loop and index ends
        // equal to its length.
        NearbyEntity[] entries = new NearbyEntity[nearbyEntities.size()];
        int index = 0;
        Iterator iterator = nearbyEntities.iterator();
        while (iterator.hasNext()) {
            // The list is raw, so each element is cast to Entity.
            Entity entity = (Entity) iterator.next();
            Vector position = entity.getLocation().toVector();
            AxisAlignedBox box = AxisAlignedBox.of(entity);
            // Any LivingEntity subtype counts as living.
            boolean living = entity instanceof LivingEntity;
            entries[index] = new NearbyEntity(this, entity.getEntityId(), position, box, living);
            index++;
        }
        // Snapshots are appended, so the newest is always last.
        this.nearbyRecords.add(entries);
        // Trimming happens after adding: when the 21st snapshot arrives the size becomes 21, and
        // the oldest, at position 0, is dropped to leave 20.
        if (this.nearbyRecords.size() > 20) {
            this.nearbyRecords.remove(0);
        }
    }

    /**
     * Reads the summary kept by setFlag instead of scanning flagStates.
     */
    public boolean hasFlag() {
        return anyFlag;
    }

    // Sets one flag and recomputes whether any flag is set
    public void setFlag(boolean value, int index) {
        // The slot is written before the scan, so the summary reflects the new value.
        this.flagStates[index] = value;
        // The scan stops at the first set slot. For example, clearing slot 3 while slot 7 is still
        // true leaves anyFlag true, and it falls through to false only when all twenty slots are
        // false.
        for (boolean state : this.flagStates) {
            if (state) {
                anyFlag = true;
                return;
            }
        }
        anyFlag = false;
    }

    public boolean ready = false;
    public ArrayList pending = new ArrayList();
    public boolean checked = false;
    public boolean moved = false;
    public int[] counts = new int[20];
    public long lastUpdate = 0L;
    public Vector velocity = new Vector(0, 0, 0);
    public Location lastLocation;
    public Player linkedPlayer = null;
    public boolean linked = false;
    public int level = 0;
    /**
     * Five rows of twenty doubles, all starting at 0.0.
     */
    public double[][] valueHistory = new double[5][20];
    public List events = new ArrayList();
    public ArrayList moves = new ArrayList();
    public double lastValue = 0.0;
    public int count = 0;
    public List positions = new ArrayList();
    public List rotations = new ArrayList();
    public Vector lastVelocity = null;
    public int index = 0;
    public Vector motion = new Vector(0, 0, 0);
    /**
     * Must stay declared above queues: field initializers run in textual order, so moving it below
     * would size the array with 0.
     */
    int queueCount = 4;
    /**
     * Only the array is allocated here; attach fills each of the four slots with a fresh list, so
     * the slots are null until attach has run.
     */
    public CopyOnWriteArrayList[] queues = new CopyOnWriteArrayList[queueCount];
    public double speed = 0.0;

    public double distance = 0.0;
    public int streak = 0;
    public double threshold = 0.0;
    public CopyOnWriteArrayList carried = new CopyOnWriteArrayList();
    public Entity vehicle = null;
    public double speedBase = 0.0;
    public Entity attacker = null;
    public int combo = 0;
    /**
     * Starts as NaN rather than 0.0, so every ordering comparison against it is false until a
     * value is assigned.
     */
    public double deviation = Double.NaN;
    public double offset = 0.0;
    public CopyOnWriteArrayList window = new CopyOnWriteArrayList();
    public double peak = 0.0;
    public List labels = new ArrayList();
    public List stages = new ArrayList();
    public CopyOnWriteArrayList pendingChecks = new CopyOnWriteArrayList();
    public double ratio = 0.0;
    public HashMap counters = new HashMap();
    public Location checkpoint = null;
    public int phase = 0;
    public boolean dirty = false;
    public long lastCheck = 0L;
    public int hitStreak = 0;
    public int missStreak = 0;
    public ConcurrentHashMap<Long, Long> timestamps = new ConcurrentHashMap<Long, Long>();
    public LinkedHashMap ordered = new LinkedHashMap();
    public int pointer = 0;
    public List trail = new ArrayList();
    public List steps = new ArrayList();
    public double reach = 0.0;
    public Location anchor = null;
    public Vector pushVector = null;
    public boolean awaiting = false;
    public boolean confirmed = false;
    public int attempts = 0;
    public double gravity = 0.0;
    public BlockPosition blockPos = null;
    public int digBalance = 0;
    public double baseline = 0.0;
    public int jumpTicks = 0;
    public int glideTicks = 0;
    public Vector jumpVector;
    public boolean teleportPending = false;
    public int spawnCount = 0;
    public int spawnTicks = 0;
    public int respawnTicks = 0;
    public boolean respawnFlag = false;
    public CopyOnWriteArrayList eventLog = new CopyOnWriteArrayList();
    public CopyOnWriteArrayList moveLog = new CopyOnWriteArrayList();
    public PathPoint pathPoint = null;
    public CopyOnWriteArrayList snapshots = new CopyOnWriteArrayList();
    public boolean blocked = false;
    public GameMode gameMode = null;
    public Location respawnPoint = null;
    public int slotIndex = 0;
    /**
     * Declared before the three arrays it sizes, for the same initialization-order reason as
     * queueCount; each array gets 10 slots.
     */
    int slotLimit = 10;
    public Location[] locations = new Location[slotLimit];
    public boolean[] flags = new boolean[slotLimit];
    public boolean[] clearFlags = new boolean[slotLimit];
    public CopyOnWriteArrayList primaryQueue = new CopyOnWriteArrayList();
    public CopyOnWriteArrayList secondaryQueue = new CopyOnWriteArrayList();
    public Location savedLocation;
    public boolean ignoreMove = false;
    public boolean climbing = false;
    public boolean swimming = false;
    public boolean gliding = false;
    public boolean boosting = false;
    public Location startLocation = null;
    public Location endLocation = null;
    public boolean inVehicle = false;
    public boolean sprinting = false;
    public boolean sneakingFlag = false;
    public int fireTicks = 0;
    public long flightStart = 0L;
    public int waterTicks = 0;
    public int lavaTicks = 0;
    public double fallDist = 0.0;
    public boolean wasFlying = false;
    public boolean wasGliding = false;
    public long lastFly = 0L;
    /**
     * Starts as AIR rather than null.
     */
    public Material material = Material.AIR;
    public int blockTicks = 0;
    int stepTicks = 0;
    public CopyOnWriteArrayList blockTrail = new CopyOnWriteArrayList();
    public ConcurrentHashMap blockMap = new ConcurrentHashMap();
    public Player player;
    public CopyOnWriteArrayList entityList = new CopyOnWriteArrayList();
    public double speedScale = 1.0;
    public Entity mount = null;
    public Location mountLocation;
    public double yawDelta = 0.0;
    CopyOnWriteArrayList pendingLook = new CopyOnWriteArrayList();
    ArrayList pendingMoves = new ArrayList();
    boolean hasPending = false;
    double pitchDelta = 0.0;
    public long tickCount = 0L;
    public Location teleportTarget = null;
    public long lastTeleport = 0L;
    public long lastRespawn = 0L;
    public int deathCount = 0;
    boolean deathFlag = false;
    boolean pendingCheck = false;
    boolean pendingDrag = false;
    public Vector dragVector;
    public int dragTicks = 0;
    public Vector velocityA = new Vector(0, 0, 0);
    public Vector velocityB = new Vector(0, 0, 0);
    public Location lastSafe = null;
    public CopyOnWriteArrayList safeHistory = new CopyOnWriteArrayList();
    public boolean safeFlag = false;
    public int safeCount = 0;
    public double safeDistance = 0.0;
    public double safeY = 0.0;
    public double fallHeight = 0.0;
    public double maxY = 0.0;
    public double minY = 0.0;
    public Location jumpOrigin;
    public boolean jumped = false;
    public boolean landed = false;
    public int landTicks = 0;
    /**
     * Starts at 2.0, while the other fall-related doubles start at 0.0.
     */
    public double maxFall = 2.0;
    public boolean fallFlag = false;
    public Location fallOrigin = null;
    public int slimeTicks = 0;
    public int iceTicks = 0;
    public int webTicks = 0;
    public double webSpeed = 0.0;
    public boolean webFlag = false;
    public double moveX = 0.0;
    public double moveZ = 0.0;
    public double moveY = 0.0;
    public double deltaX = 0.0;
    public double deltaY = 0.0;
    public double deltaZ = 0.0;
    public boolean hasDelta = false;
    public double lastSpeed = 0.0;
    public double avgSpeed = 0.0;
    public double peakSpeed = 0.0;
    public double totalSpeed = 0.0;
    public double totalDistance = 0.0;
    /**
     * Both start as (0, 100, 0) but are separate mutable Vector objects, so changing one leaves
     * the other as it was.
     */
    public Vector upVector = new Vector(0, 100, 0);
    public Vector upBias = new Vector(0, 100, 0);
    public double bias = 0.0;
    public Vector prevVelocity;
    public Location prevLocation = null;
    public Location prevEye = null;
    public boolean hasPrev = false;
    double prevSpeed = 0.0;
    public Entity riding = null;
    public Entity passenger = null;
    public Entity leashed = null;
    public Entity targetEntity = null;
    public int attackCount = 0;
    public long attackStamp = 0L;
    public double attackRange = 0.0;
    public long hitStamp = 0L;
    public double hitDistance = 0.0;
    public ArrayList recentHits = new ArrayList();
    public double hitSpeed = 0.0;
    public int hitTicks = 0;
    public double hitRatio = 0.0;
    public Location hitLocation;
    public boolean hitFlag = false;
    public double hitOffset = 0.0;
    public long blockStamp = 0L;
    public long placeStamp = 0L;
    public int cooldown = 0;
    public double placeRange = 0.0;
    public double placeDist = 0.0;
    public boolean placed = false;
    public boolean breaking = false;
    public Location breakLocation = null;
    public long breakStamp = 0L;
    public double breakDist = 0.0;
    public Vector breakVector = new Vector(0, 100, 0);
    public double breakSpeed = 0.0;
    public ConcurrentHashMap breakMap = new ConcurrentHashMap();
    public Location entityLocation;
    public Location entityTarget;
    public Location entityOrigin;
    public Entity lastEntity = null;
    public double lastDistance = 0.0;
    public Vector lastVector = new Vector(0, 0, 0);
    public Location vectorOrigin;
    public Vector ghostVector = new Vector(0, 0, 0);
    public Vector ghostDir = new Vector(0, 0, 0);
    public long ghostStamp = 0L;
    public Location altLocation = null;
    public long altStamp = 0L;
    public Location portal = null;
    public double portalDist = 0.0;
    public double portalSpeed = 0.0;
    public boolean portalFlag = false;
    public Location portalTarget = null;
    public long portalStamp = 0L;
    public Location returnLocation;
    public Block lastBlock;
    /**
     * Private, and handed out only as copies through getLocation; setLocation and setEyeLocation
     * replace them.
     */
    private Location location;
    private Location eyeLocation;
    public String playerName;
    public long returnStamp = 0L;
    public int returnCount = 0;
    public boolean returned = false;
    public int returnTicks = 0;
    double returnDistance = 0.0;
    double returnSpeed = 0.0;
    int queueIndex = 0;
    /**
     * Built in the constructor only when a Player is given, so it stays null otherwise.
     */
    PlayerMonitor tracker;
    public SpeedModel speedModel;
    // teleport sync and setbacks
    public Location pendingLocation;
    public int mismatchCount = 0;
    public int teleportCount = 0;
    public boolean debug = false;
    // alerts turned off by the player
    public boolean toggled = false;
    // checks whose debug lines this player gets
    public Set<CheckId> debugChecks = ConcurrentHashMap.newKeySet();
    // checks that skip this player for a while (HitScheduler)
    public CopyOnWriteArrayList<Config> scheduledChecks = new CopyOnWriteArrayList<Config>();
    // the reported level per check, kept for a while by ViolationCommandHandler
    public ConcurrentHashMap<Integer, Double> reportedLevels = new ConcurrentHashMap<Integer, Double>();
    // recording and replay
    public PathPoint lastPoint;
    public CopyOnWriteArrayList<PathPoint> pathPoints = new CopyOnWriteArrayList<PathPoint>();
    public boolean leftClicked = false;
    public GameMode savedGameMode;
    /**
     * A boxed Integer starting at 0.
     */
    public Integer state = 0;
    // combat: past mob positions (ReachCheck), round-trip ms (PingMonitor), reach misses, aura suspicion and damage charges
    public ConcurrentHashMap<Entity, PositionHistory> entityRecords = new ConcurrentHashMap<Entity, PositionHistory>();
    public int lastPing = 0;
    public int violations = 0;
    public double suspicion = 0.0;
    public int charges = 0;
    public Vector lookDirection = new Vector(0, 0, 0);
    // ping measurement: keep-alive id -> send time
    public ConcurrentHashMap<Long, Long> pendingPings = new ConcurrentHashMap<Long, Long>();
    public boolean awaitingPing = false;
    public boolean sendKeepAlive = false;
    // movement checks: gravity (GravityCheck), hover (MovementTracker), speed (SpeedCheck); pendingCount below
    public Vector lastPosition;
    public double lastDeltaY = 0.0;
    public boolean bounced = false;
    public int bounceCount = 0;
    public int airTicks = 0;
    public double speedBoost = 0.0;
    public int checkTicks = 0;
    public long baseTime = 0L;
    public long serialCounter = 0L;
    public CopyOnWriteArrayList<Location> recentLocations = new CopyOnWriteArrayList<Location>();
    public CopyOnWriteArrayList<MovementState> movementStates = new CopyOnWriteArrayList<MovementState>();
    public long stateCounter = 0L;
    public Location facing;

    // elytra: the glide state
    public boolean lastGliding = false;
    public int boostTicks = 0;
    // packets counted by AntiAuraDelayedCheck, and its effect scan
    public int counter = 0;
    public long lastCheckTime = 0L;
    public int pendingCount = 0;
    // velocity and knockback checks
    public boolean flagged = false;
    public CopyOnWriteArrayList<SampleBatch> sampleBatches = new CopyOnWriteArrayList<SampleBatch>();
    public long batchCounter = 0L;
    public List<Location> packetLocations = new CopyOnWriteArrayList<Location>();
    public Vector lastMotion = new Vector(0, 0, 0);
    public Vector pendingVelocity = null;
    public int velocityTicks = 0;
    public boolean onGround = false;
    public long velocityTime = 0L;
    public GrappleHook[] hooks = new GrappleHook[2];
    static int guard = 0;

    // neural aura detector: the op who gets a training subject's counts, the sample label, look samples until the next check
    public Player target = null;
    public boolean active = false;
    public int samplesUntilCheck = 0;
    public Vector lastLookDirection = null;
    /**
     * Returns a clone, so callers can move the result without changing the stored value; eyeLevel
     * picks the eye position over the feet position. Both stored values are null until attach or a
     * setter fills them, and this call then throws NullPointerException.
     */
    public Location getLocation(boolean eyeLevel){
        if(eyeLevel){
            return eyeLocation.clone();
        }
        return location.clone();
    }
    /**
     * Stores the given object itself, not a copy, so later changes to it show through getLocation.
     */
    public void setLocation(Location loc){
        this.location = loc;
    }
    public void setEyeLocation(Location loc){
        this.eyeLocation = loc;
    }
    public PlayerMonitor getTracker(){
        return tracker;
    }

    /**
     * A null player leaves the instance bare: attach, the tracker and the speed model are all
     * skipped.
     */
    public PlayerData(Player player) {
        if (player == null) return;
        attach(player);
        // attach has already run, so player, playerName and the locations are set when
        // PlayerMonitor and SpeedModel receive this instance.
        this.tracker = new PlayerMonitor(this,player);
        speedModel = new SpeedModel(this);
    }

    /**
     * Returns a stored instance as it is, without re-attaching, and defers to getOrCreate only
     * when none exists. A null player throws, since getName is called on it.
     */
    public static PlayerData get(Player player){
        if(instances.containsKey(player.getName()))return instances.get(player.getName());
        return getOrCreate(player);
    }
    /**
     * Lookup is by name, so a new Player object with the same name still counts as present.
     */
    public static boolean has(Player player){
        return instances.containsKey(player.getName());
    }

    /**
     * An existing entry is re-attached to the given Player, which replaces its player reference,
     * name and locations and resets its four queues to empty lists; its other fields keep their
     * values. Otherwise a new instance is built and stored under the name.
     */
    public static PlayerData getOrCreate(Player player) {
        if (instances.containsKey(player.getName())) {
            instances.get(player.getName()).attach(player);
            return instances.get(player.getName());
        } else {
            PlayerData data = new PlayerData(player);
            instances.put(player.getName(), data);
            return data;
        }
    }

    /**
     * A concurrent map keyed by Player.getName, so two Player objects with the same name map to
     * one PlayerData.
     */
    public static ConcurrentHashMap<String, PlayerData> instances = new ConcurrentHashMap<String, PlayerData>();
    public boolean initialized = false;

    /**
     * The result is not stored in instances, and because the constructor gets null it has no
     * player, tracker, speed model or queue lists.
     */
    public static PlayerData createDummy(String name){
        return new PlayerData(null);
    }

    /**
     * Each call replaces all four queues with new empty lists, so anything still queued is
     * discarded.
     */
    public void attach(Player player) {
        for (int i = 0; i < queueCount; i++) {
            queues[i] = new CopyOnWriteArrayList();
        }
        queueIndex = 0;
        this.player = player;
        this.playerName = player.getName();
        // If the Player does not support location reads, the exception is swallowed and the
        // previous location and eyeLocation, possibly null, are kept.
        try {
            this.location = player.getLocation();
            this.eyeLocation = player.getEyeLocation();
        } catch (UnsupportedOperationException ex) {
        }
    }

    /**
     * Raises cooldown by one per call, capped at 3, so any run of three or more calls ends at 3.
     */
    public void touch(){
        cooldown++;
        if(cooldown > 3) cooldown = 3;
    }

    // Returns true when the cooldown dropped below zero and was reset
    public boolean consumeCharge(){//Side Effect
        // Each call costs two. From 3 it goes to 1 and returns false; the next call takes it to
        // -1, clamps it to 0 and returns true. It therefore returns true whenever cooldown was 0
        // or 1 before the call.
        cooldown -=2;
        if(cooldown < 0){
            cooldown = 0;
            return true;
        }
        return false;
    }
}
