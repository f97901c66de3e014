/*
 * Tracks one player's movement and surroundings for the checks and offers block-scanning helpers
 * to the code that fills that state in. The constructor saves the starting location and probes
 * what the server supports: the swimming API, block bounding boxes, the client protocol version
 * and Bedrock status. It then starts a task that runs every tick and is handed this monitor.
 * Private state is written through the static setters at the bottom, each of which takes the
 * instance and returns the value it wrote, and is read through the getters. Per-check state lives
 * in the states array, indexed by Config.index. The helpers build a 3x3 ring of locations, turn it
 * into block type names, and test those names or the block data for liquid, climbable or slime
 * blocks.
 */
package ixveza;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;

public class PlayerMonitor implements Listener {
   /**
    * Left at 0 until the static initializer at the bottom sets it to 50. Class initialization
    * finishes before any instance exists, so the two arrays below always get 50 slots, and every
    * Config.index used with them must be below 50.
    */
   static int SLOT_COUNT;
   /**
    * One value per check slot; nothing in this class reads or writes it after allocation.
    */
   public double[] weights = new double[SLOT_COUNT];
   /**
    * Per-check state read by the Config-based methods below: 0 means cleared, any positive value
    * counts as active, and the values 1 and 2 are also told apart.
    */
   public int[] states = new int[SLOT_COUNT];
   PlayerData data;
   public BlockBoxTracker tracker;
   public Player player;
   ProtocolManager protocolManager;
   public boolean active = false;
   public int counter = 0;
   /**
    * Set when the Player.isSwimming probe in initChecks fails. On such servers the glide listener
    * is never registered, so gliding changes only through setGliding.
    */
   public boolean legacyServer = false;
   public boolean oldProtocol = false;
   public boolean trusted = false;
   /**
    * When this is false, tracker is never created and stays null, so callers must test this flag
    * before using tracker.
    */
   public boolean boundingBoxSupported = false;
   public boolean altFriction = false;
   public Block spawnBlock;
   public Location lastLocation;
   private boolean jumping = false;
   private boolean climbing = false;
   private boolean onStandableSpot = false;
   public boolean exempt = false;
   public boolean flagged = false;
   // TimerCheck: the last packet's time and the excess built up, per player
   public long lastTime = -1;
   public long excess;
   private boolean gliding = false;
   private int gameModeValue = 0;
   private GameMode gameMode = GameMode.SURVIVAL;
   private boolean sneaking = false;
   private boolean flying = false;
   /**
    * Epoch milliseconds used by withinGlideWindow. Its starting value of 0 makes that window false
    * for any realistic window length.
    */
   private long lastGlideTime = 0L;
   private boolean inVehicle = false;
   private boolean inBoat = false;
   private boolean ridingAnimal = false;
   private boolean recentlyFlying;
   private long lastFlightTime;
   private boolean onGround;
   private float fallDistance;
   private Location lastSafeLocation;
   private boolean swimming;
   private boolean dead;
   private boolean sleeping;
   private boolean levitation;
   private boolean slowness;
   private boolean speed;
   private boolean jumpBoost;
   private int jumpBoostAmplifier;
   private boolean damaged;
   private int ticksSinceDamage;
   private boolean mounted;
   private int velocityTicks;
   private int slownessAmplifier;
   private int levitationAmplifier;
   private int speedAmplifier;
   private boolean attacking;
   private int ticksSinceTeleport;
   private boolean blockCollision;
   private boolean liquidBelow;
   /**
    * Holds Material.toString() names, not Material values, so containsClimbableMaterial matches
    * names produced by getBlockTypeNames by exact equality.
    */
   Set climbableMaterials;
   private boolean onBoat;
   private boolean onSlime;
   private boolean nearWater;
   private boolean nearLava;
   private boolean onLadder;
   private boolean onVine;
   private boolean onScaffold;
   public static int guard;
   /**
    * Eighteen entries filled by the static initializer. Methods pick entries by fixed index, so
    * the order of decoding decides which text each check uses.
    */
   private static final String[] lookupStrings;

   /**
    * Fields are reset first, and player is assigned before initChecks because every probe there
    * calls it. scheduleTick runs last so the per-tick task only ever sees a fully set-up monitor.
    */
   public PlayerMonitor(PlayerData data, Player player) {
      this.recentlyFlying = false;
      this.lastFlightTime = 0L;
      this.onGround = false;
      this.fallDistance = 0.0F;
      this.lastSafeLocation = null;
      this.swimming = false;
      this.dead = false;
      this.sleeping = false;
      this.levitation = false;
      this.slowness = false;
      this.speed = false;
      this.jumpBoost = false;
      this.jumpBoostAmplifier = 0;
      this.damaged = false;
      this.ticksSinceDamage = 0;
      this.mounted = false;
      this.velocityTicks = 0;
      this.slownessAmplifier = 0;
      this.levitationAmplifier = 0;
      this.speedAmplifier = 0;
      this.attacking = false;
      this.ticksSinceTeleport = 0;
      this.blockCollision = false;
      this.liquidBelow = false;
      this.climbableMaterials = new HashSet();
      this.onBoat = false;
      this.onSlime = false;
      this.nearWater = false;
      this.nearLava = false;
      this.onLadder = false;
      this.onVine = false;
      this.onScaffold = false;
      this.data = data;
      this.player = player;
      // The clone keeps the stored snapshot separate from the Location object returned here.
      this.lastLocation = player.getLocation().clone();
      this.spawnBlock = player.getLocation().getBlock();
      this.initChecks();
      this.scheduleTick();
   }

   public void initChecks() {
      try {
         // The result is discarded; the call only probes the API. If the server lacks it,
         // NoSuchMethodError jumps to the catch before registerEvents runs, so legacy servers get
         // no glide listener as well as the flag.
         this.player.isSwimming();
         Bukkit.getPluginManager().registerEvents(this, AntiAura.instance);
      } catch (NoSuchMethodError | Exception e) {
         this.legacyServer = true;
      }

      try {
         // Same probe pattern for Block.getBoundingBox. The tracker is created only after the
         // probe succeeds, so a failure leaves both the flag and the tracker unset.
         this.player.getLocation().getBlock().getBoundingBox();
         this.boundingBoxSupported = true;
         this.tracker = new BlockBoxTracker(this.player);
      } catch (NoSuchMethodError | Exception ignored) {
      }

      int protocolVersion = ProtocolLibrary.getProtocolManager().getProtocolVersion(this.player);
      // Any client at protocol version 47 or lower is marked as oldProtocol.
      if (protocolVersion <= 47) {
         this.oldProtocol = true;
      }

      if (BedrockSupport.hasInstance()) {
         // The Bedrock result is applied first. The name-prefix test below can only set trusted to
         // true and never clears it, so either test alone is enough.
         this.trusted = BedrockSupport.getInstance().isBedrock(this.player);
      }

      // Reads a prefix from the config key held in lookupStrings[9]. When the key is missing the
      // default is empty, and the isEmpty guard then turns the name test off.
      String prefix = ConfigManager.getInstance().config.getString(lookupStrings[9], "").replace("", "");
      if (!prefix.isEmpty() && this.player.getName().startsWith(prefix)) {
         this.trusted = true;
      }

      // Ladder and vine are added straight from the enum. The other names go through
      // addClimbableMaterial, which skips any name this server's Material enum does not define.
      Material mat = Material.LADDER;
      this.climbableMaterials.add(mat.toString());
      mat = Material.VINE;
      this.climbableMaterials.add(mat.toString());
      this.addClimbableMaterial(lookupStrings[13]);
      this.addClimbableMaterial(lookupStrings[15]);
   }

   void addClimbableMaterial(String name) {
      try {
         // Material.valueOf throws IllegalArgumentException for an unknown name. That exception is
         // caught below, so a material missing from this server version is simply left out.
         Material material = Material.valueOf(name);
         if (material != null) {
            this.climbableMaterials.add(material.toString());
         }
      } catch (IllegalArgumentException ignored) {
      }

   }

   @EventHandler
   public void onToggleGlide(EntityToggleGlideEvent event) {
      // Each monitor registers itself as a listener, so it receives glide events for every entity.
      // The identity test keeps only events about its own player.
      if (event.getEntity() == this.player)
         this.gliding = event.isGliding();
   }

   public void scheduleTick() {
      // A delay of 1 and a period of 1 run PlayerTickTask on the main server thread every tick,
      // starting on the tick after construction.
      AntiAura.instance.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new PlayerTickTask(this), 1L, 1L);
   }

   public void setJumping(boolean val) {
      this.jumping = val;
   }

   public void setClimbing(boolean v) {
      this.climbing = v;
   }

   public void setAllStates(int i) {
      // Writes the same value into every one of the SLOT_COUNT check slots, for example 0 to clear
      // all checks at once.
      for (int j = 0; j < SLOT_COUNT; j++) {
         this.states[j] = i;
      }
   }

   public boolean isActive(Config check) {
      // Any positive state counts as active, so a slot holding 1 or 2 passes, while 0 or a
      // negative value does not.
      return this.states[check.index] > 0;
   }

   public boolean hasStateOne(Config check) {
      return this.states[check.index] == 1;
   }

   public boolean hasStateTwo(Config check) {
      return this.states[check.index] == 2;
   }

   public void clearState(Config check) {
      this.states[check.index] = 0;
   }

   private boolean isJumping() {
      return this.jumping;
   }

   public boolean isClimbing() {
      return this.climbing;
   }

   public boolean isOnStandableSpot() {
      return this.onStandableSpot;
   }

   public boolean checkJumping() {
      return this.isJumping();
   }

   /**
    * Returns true if any one of these conditions holds: jumping, in a vehicle, dead, on
    * scaffolding, near water or on a boat. It differs from hasViolation only in the jumping test;
    * a player who is jumping and nothing else gets true here but false there.
    */
   public boolean isViolating() {
      if (this.isJumping()) {
         return true;
      } else if (this.isInVehicle()) {
         return true;
      } else if (this.isDead()) {
         return true;
      } else if (this.isOnScaffold()) {
         return true;
      } else if (this.isNearWater()) {
         return true;
      } else {
         return this.isOnBoat();
      }
   }

   public boolean hasViolation() {
      if (this.isInVehicle()) {
         return true;
      } else if (this.isDead()) {
         return true;
      } else if (this.isOnScaffold()) {
         return true;
      } else if (this.isNearWater()) {
         return true;
      } else {
         return this.isOnBoat();
      }
   }

   public boolean isGliding() {
      return this.gliding;
   }

   public int getGameModeValue() {
      return this.gameModeValue;
   }

   public GameMode getGameMode() {
      return this.gameMode;
   }

   public boolean isSneaking() {
      return this.sneaking;
   }

   public boolean isFlying() {
      return this.flying;
   }

   public boolean withinGlideWindow(long windowMs) {
      // The window includes its end point: with lastGlideTime at 10000 and a window of 500, this
      // stays true through 10500 ms.
      return System.currentTimeMillis() <= this.lastGlideTime + windowMs;
   }

   public boolean isInVehicle() {
      return this.inVehicle;
   }

   public boolean isInBoat() {
      return this.inBoat;
   }

   public boolean isRidingAnimal() {
      return this.ridingAnimal;
   }

   public boolean isInVehicleButNotBoat() {
      return this.inVehicle && !this.inBoat;
   }

   public boolean isInVehicleButNotAnimal() {
      return this.inVehicle && !this.ridingAnimal;
   }

   public boolean isInOtherVehicle() {
      // True only when the player is in a vehicle that is neither a boat nor an animal. A player
      // in a boat fails the first test, and a player riding an animal fails the second.
      return this.isInVehicleButNotBoat() && this.isInVehicleButNotAnimal();
   }

   public boolean isRecentlyFlying() {
      return this.recentlyFlying;
   }

   public boolean withinFlightWindow(long windowMs) {
      // Same inclusive end point as withinGlideWindow, measured from lastFlightTime as set by
      // setLastFlightTime.
      return System.currentTimeMillis() <= this.lastFlightTime + windowMs;
   }

   public boolean isOnGround() {
      return this.onGround;
   }

   public float getFallDistance() {
      return this.fallDistance;
   }

   public Location getLastSafeLocation() {
      return this.lastSafeLocation;
   }

   public boolean isSwimming() {
      return this.swimming;
   }

   public boolean isDead() {
      return this.dead;
   }

   // KnockbackCheck asks only when PlayerData.onGround is set, which nothing does
   public boolean ignoresVelocity() {
      return false;
   }

   public boolean isSleeping() {
      return this.sleeping;
   }

   public boolean hasLevitation() {
      return this.levitation;
   }

   public boolean hasSlowness() {
      return this.slowness;
   }

   public boolean hasSpeed() {
      return this.speed;
   }

   public boolean hasJumpBoost() {
      return this.jumpBoost;
   }

   public int getJumpBoostAmplifier() {
      return this.jumpBoostAmplifier;
   }

   public boolean isDamaged() {
      return this.damaged;
   }

   public int getTicksSinceDamage() {
      return this.ticksSinceDamage;
   }

   public boolean isMounted() {
      return this.mounted;
   }

   public int getVelocityTicks() {
      return this.velocityTicks;
   }

   public int getSlownessAmplifier() {
      return this.slownessAmplifier;
   }

   public int getLevitationAmplifier() {
      return this.levitationAmplifier;
   }

   public int getSpeedAmplifier() {
      return this.speedAmplifier;
   }

   public boolean isAttacking() {
      return this.attacking;
   }

   public int getTicksSinceTeleport() {
      return this.ticksSinceTeleport;
   }

   public boolean isBlockCollision() {
      return this.blockCollision;
   }

   /**
    * The name pass returns true as soon as any name contains any of four lookup entries. Only
    * after no name matches does the location pass run, and it returns true for the first
    * waterlogged block. Both arrays and all their elements must be non-null.
    */
   public boolean hasLiquidNear(String[] names, Location[] locations) {
      for (int i = 0; i < names.length; i++) {
         String mat = names[i];
         if (mat.contains(lookupStrings[5])) {
            return true;
         }

         if (mat.contains(lookupStrings[0])) {
            return true;
         }

         if (mat.contains(lookupStrings[4])) {
            return true;
         }

         if (mat.contains(lookupStrings[3])) {
            return true;
         }
      }

      for (int i = 0; i < locations.length; i++) {
         Location loc = locations[i];
         // On legacy servers every location is skipped, because BlockData is not used there, so
         // only the name pass can return true.
         if (this.legacyServer) {
            continue;
         }

         Block block = loc.getBlock();
         if (!(block.getBlockData() instanceof Waterlogged)) {
            continue;
         }

         Waterlogged blockData = (Waterlogged) block.getBlockData();
         if (!blockData.isWaterlogged()) {
            continue;
         }

         return true;
      }

      return false;
   }

   public boolean hasLiquidBelow() {
      return this.liquidBelow;
   }

   public boolean isOnLiquid(String[] names, Location[] locations, Location foot) {
      // The legacy branch returns false at the first name that contains none of four lookup
      // entries. It returns true, skipping the lily-pad test at the end, for the first name that
      // passes that test and also contains lookupStrings[8].
      if (this.legacyServer) {
         // Older servers only expose material names, so the check goes by name
         for (int i = 0; i < names.length; i++) {
            String mat = names[i];
            if (!mat.contains(lookupStrings[1])
                  && !mat.contains(lookupStrings[7])
                  && !mat.contains(lookupStrings[6])
                  && !mat.contains(lookupStrings[12])) {
               return false;
            }

            if (mat.contains(lookupStrings[8])) {
               return true;
            }
         }
      } else {
         // Every location must be either liquid or a waterlogged block that is not a lily pad. The
         // first location that is neither returns false at once.
         for (int i = 0; i < locations.length; i++) {
            Location loc = locations[i];
            if (loc.getBlock().isLiquid()) {
               continue;
            }

            if (this.legacyServer) {
               continue;
            }

            Block block = loc.getBlock();
            if (block.getType().equals(Material.LILY_PAD)) {
               return false;
            }

            if (!(block.getBlockData() instanceof Waterlogged)) {
               return false;
            }

            Waterlogged blockData = (Waterlogged) block.getBlockData();
            if (!blockData.isWaterlogged()) {
               return false;
            }
         }
      }

      // getMaterial returns null for a name this server does not know, so the lookup only tests
      // whether that material exists. The variable is then reused to hold the block type at the
      // foot location.
      Material mat = Material.getMaterial(lookupStrings[2]);
      boolean result;
      if (mat == null) {
         // If the material is absent, the foot block is not checked and the method reports true.
         result = true;
      } else {
         mat = foot.getBlock().getType();
         result = !mat.equals(Material.LILY_PAD);
      }

      return result;
   }

   public boolean hasWaterMaterial(String[] names) {
      // Matches by substring rather than exact name, so any block name that contains
      // lookupStrings[3] counts. The same entry is one of the four tested in hasLiquidNear.
      for (int i = 0; i < names.length; i++) {
         if (names[i].contains(lookupStrings[3])) {
            return true;
         }
      }

      return false;
   }

   public boolean containsClimbableMaterial(String[] names) {
      for (int i = 0; i < names.length; i++) {
         // Exact, case-sensitive set lookup. This works because both the set entries and the names
         // from getBlockTypeNames come from Material.toString().
         if (this.climbableMaterials.contains(names[i])) {
            return true;
         }
      }

      return false;
   }

   public boolean containsLadderMaterial(String[] names) {
      for (int i = 0; i < names.length; i++) {
         // Whole-name equality, unlike the substring test used by containsClimbable below.
         if (names[i].equals(lookupStrings[16])) {
            return true;
         }
      }

      return false;
   }

   public boolean containsClimbable(String[] names) {
      for (int i = 0; i < names.length; i++) {
         if (names[i].contains(lookupStrings[14])) {
            return true;
         }
      }

      return false;
   }

   private boolean hasNearbyBoat() {
      // The search box reaches 1.5 blocks from the player on each axis.
      Iterator iterator = this.player.getNearbyEntities(1.5D, 1.5D, 1.5D).iterator();

      while (iterator.hasNext()) {
         Entity nearby = (Entity) iterator.next();
         if (!(nearby instanceof Boat)) {
            continue;
         }

         boolean inside = this.player.isInsideVehicle();
         // The boat the player is sitting in does not count
         if (inside && nearby == this.player.getVehicle()) {
            continue;
         }

         return true;
      }

      return false;
   }

   public boolean isOnBoat() {
      return this.onBoat;
   }

   public boolean isOnSlime() {
      return this.onSlime;
   }

   public boolean isNearWater() {
      return this.nearWater;
   }

   public boolean isNearLava() {
      return this.nearLava;
   }

   public boolean isNearLiquid() {
      // Lava is tested before water, but the result is the same either way: true if either flag is
      // set.
      if (this.isNearLava()) {
         return true;
      } else {
         return this.isNearWater();
      }
   }

   private boolean isOnLadder() {
      return this.onLadder;
   }

   public boolean isOnClimbable() {
      // True only when the ladder flag is set and the vine flag is clear, so a spot flagged as
      // both does not count.
      return this.onLadder && !this.onVine;
   }

   public boolean isOnVine() {
      return this.onVine;
   }

   public boolean isOnScaffold() {
      return this.onScaffold;
   }

   public Location[] getSurroundingLocations(Location base, double heightOffset) {
      Location[] locs = new Location[9];
      int count = 0;
      double offset = 0.3D;

      // 3x3 grid around the base, lowered by heightOffset
      for (double x = -offset; x <= offset; x += offset) {
         for (double z = -offset; z <= offset; z += offset) {
            // Each point is built from a clone, so the caller's base Location is never moved.
            locs[count] = base.clone().add(x, -heightOffset, z);
            ++count;
         }
      }

      return locs;
   }

   public String[] getBlockTypeNames(Location[] locs) {
      // The result always has nine slots, filled in input order. Pass the nine locations from
      // getSurroundingLocations so that each slot gets a name for the scanners above.
      String[] names = new String[9];
      int count = 0;

      for (int i = 0; i < locs.length; i++) {
         Location loc = locs[i];
         names[count] = loc.getBlock().getType().toString();
         ++count;
      }

      return names;
   }

   public boolean isClimbableBlock(Block block) {
      // The type name is lowercased before the two substring tests, so the case of the lookup
      // entries decides whether they can match.
      String type = block.getType().toString().toLowerCase();
      if (type.contains(lookupStrings[10])) {
         return true;
      }

      return type.contains(lookupStrings[11]);
   }

   public boolean containsSlime(String[] names) {
      for (int i = 0; i < names.length; i++) {
         // Substring match, so every material whose name contains lookupStrings[17] counts.
         if (names[i].contains(lookupStrings[17])) {
            return true;
         }
      }

      return false;
   }

   static boolean getGliding(PlayerMonitor instance) {
      // The static accessors from here on take the monitor as an explicit argument. The setters
      // return the value they wrote, so callers can use them inside larger expressions.
      return instance.gliding;
   }

   static boolean setGliding(PlayerMonitor instance, boolean newValue) {
      instance.gliding = newValue;
      return newValue;
   }

   static long setLastGlideTime(PlayerMonitor instance, long newValue) {
      // Stores an epoch-millisecond time that withinGlideWindow compares against the current
      // clock.
      instance.lastGlideTime = newValue;
      return newValue;
   }

   static boolean setSwimming(PlayerMonitor instance, boolean newValue) {
      instance.swimming = newValue;
      return newValue;
   }

   static boolean setOnStandableSpot(PlayerMonitor instance, boolean newValue) {
      instance.onStandableSpot = newValue;
      return newValue;
   }

   static Location setLastSafeLocation(PlayerMonitor instance, Location newValue) {
      instance.lastSafeLocation = newValue;
      return newValue;
   }

   static GameMode setGameMode(PlayerMonitor instance, GameMode newValue) {
      instance.gameMode = newValue;
      return newValue;
   }

   static int setGameModeValue(PlayerMonitor instance, int newValue) {
      instance.gameModeValue = newValue;
      return newValue;
   }

   static boolean setInVehicle(PlayerMonitor instance, boolean newValue) {
      instance.inVehicle = newValue;
      return newValue;
   }

   static boolean getInVehicle(PlayerMonitor instance) {
      return instance.inVehicle;
   }

   static boolean setInBoat(PlayerMonitor instance, boolean newValue) {
      instance.inBoat = newValue;
      return newValue;
   }

   static boolean setRidingAnimal(PlayerMonitor instance, boolean newValue) {
      instance.ridingAnimal = newValue;
      return newValue;
   }

   static long setLastFlightTime(PlayerMonitor instance, long newValue) {
      // Stores an epoch-millisecond time that withinFlightWindow compares against the current
      // clock.
      instance.lastFlightTime = newValue;
      return newValue;
   }

   static boolean setRecentlyFlying(PlayerMonitor instance, boolean newValue) {
      instance.recentlyFlying = newValue;
      return newValue;
   }

   static boolean setOnGround(PlayerMonitor instance, boolean newValue) {
      instance.onGround = newValue;
      return newValue;
   }

   static float setFallDistance(PlayerMonitor instance, float newValue) {
      instance.fallDistance = newValue;
      return newValue;
   }

   static boolean setDead(PlayerMonitor instance, boolean newValue) {
      instance.dead = newValue;
      return newValue;
   }

   static boolean setSleeping(PlayerMonitor instance, boolean newValue) {
      instance.sleeping = newValue;
      return newValue;
   }

   static int setSpeedAmplifier(PlayerMonitor instance, int newValue) {
      instance.speedAmplifier = newValue;
      return newValue;
   }

   static int setLevitationAmplifier(PlayerMonitor instance, int newValue) {
      instance.levitationAmplifier = newValue;
      return newValue;
   }

   static int setJumpBoostAmplifier(PlayerMonitor instance, int newValue) {
      instance.jumpBoostAmplifier = newValue;
      return newValue;
   }

   static int setTicksSinceTeleport(PlayerMonitor instance, int newValue) {
      instance.ticksSinceTeleport = newValue;
      return newValue;
   }

   static int setSlownessAmplifier(PlayerMonitor instance, int newValue) {
      instance.slownessAmplifier = newValue;
      return newValue;
   }

   static boolean setSpeed(PlayerMonitor instance, boolean newValue) {
      instance.speed = newValue;
      return newValue;
   }

   static boolean setLevitation(PlayerMonitor instance, boolean newValue) {
      instance.levitation = newValue;
      return newValue;
   }

   static boolean setJumpBoost(PlayerMonitor instance, boolean newValue) {
      instance.jumpBoost = newValue;
      return newValue;
   }

   static boolean setAttacking(PlayerMonitor instance, boolean newValue) {
      instance.attacking = newValue;
      return newValue;
   }

   static boolean setSlowness(PlayerMonitor instance, boolean newValue) {
      instance.slowness = newValue;
      return newValue;
   }

   static boolean setSneaking(PlayerMonitor instance, boolean newValue) {
      instance.sneaking = newValue;
      return newValue;
   }

   static boolean setFlying(PlayerMonitor instance, boolean newValue) {
      instance.flying = newValue;
      return newValue;
   }

   static boolean setBlockCollision(PlayerMonitor instance, boolean newValue) {
      instance.blockCollision = newValue;
      return newValue;
   }

   static boolean setNearWater(PlayerMonitor instance, boolean newValue) {
      instance.nearWater = newValue;
      return newValue;
   }

   static boolean setNearLava(PlayerMonitor instance, boolean newValue) {
      instance.nearLava = newValue;
      return newValue;
   }

   static boolean setOnSlime(PlayerMonitor instance, boolean newValue) {
      instance.onSlime = newValue;
      return newValue;
   }

   static boolean setOnBoat(PlayerMonitor instance, boolean newValue) {
      instance.onBoat = newValue;
      return newValue;
   }

   static boolean hasNearbyBoat(PlayerMonitor instance) {
      // Gives code outside the class access to the private boat search above.
      return instance.hasNearbyBoat();
   }

   static boolean setLiquidBelow(PlayerMonitor instance, boolean newValue) {
      instance.liquidBelow = newValue;
      return newValue;
   }

   static boolean setOnLadder(PlayerMonitor instance, boolean newValue) {
      // This flag and the vine flag set below together decide isOnClimbable; the ladder flag alone
      // does not.
      instance.onLadder = newValue;
      return newValue;
   }

   static boolean setOnVine(PlayerMonitor instance, boolean newValue) {
      instance.onVine = newValue;
      return newValue;
   }

   static boolean getOnLadder(PlayerMonitor instance) {
      return instance.onLadder;
   }

   static boolean setOnScaffold(PlayerMonitor instance, boolean newValue) {
      instance.onScaffold = newValue;
      return newValue;
   }

   static int setTicksSinceDamage(PlayerMonitor instance, int newValue) {
      instance.ticksSinceDamage = newValue;
      return newValue;
   }

   static int setVelocityTicks(PlayerMonitor instance, int newValue) {
      instance.velocityTicks = newValue;
      return newValue;
   }

   static boolean setDamaged(PlayerMonitor instance, boolean newValue) {
      instance.damaged = newValue;
      return newValue;
   }

   static boolean setMounted(PlayerMonitor instance, boolean newValue) {
      instance.mounted = newValue;
      return newValue;
   }

   // Decodes the packed lookup strings: length-prefixed chunks, each XOR-ed with a 7-byte cycle
   static {
      // Each slot holds a non-null String, even if fewer chunks are decoded than the array has
      // slots.
      String[] decoded = new String[18];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = 4;
      int pos = -1;
      boolean secondPart = false;

      // Each pass decodes chunkLength characters starting after pos and stores them. If more text
      // follows, the character at the new position gives the next chunk's length. When the first
      // packed string is used up, the loop restarts on the second one with a first length of 11,
      // and it stops when that one runs out too.
      while (packedLength > 0) {
         ++pos;
         String chunk = packed.substring(pos, pos + chunkLength);
         char[] chars = chunk.toCharArray();
         int idx = 0;

         do {
            int key;
            switch (idx % 7) {
               case 0:
                  key = 43;
                  break;
               case 1:
                  key = 75;
                  break;
               case 2:
                  key = 112;
                  break;
               case 3:
                  key = 51;
                  break;
               case 4:
                  key = 107;
                  break;
               case 5:
                  key = 88;
                  break;
               default:
                  key = 65;
                  break;
            }

            chars[idx] = (char) (chars[idx] ^ key);
            ++idx;
         } while (idx < chars.length);

         // Interning makes equal decoded strings share one instance.
         decoded[count++] = (new String(chars)).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = 11;
         pos = -1;
         secondPart = true;
      }

      lookupStrings = decoded;
      // SLOT_COUNT is assigned only here, after the strings are decoded. Instances are created
      // only after class initialization finishes, so the instance arrays always see 50.
      SLOT_COUNT = 50;
   }
}
