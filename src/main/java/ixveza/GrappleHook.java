/*
 * Holds the state of one launched hook tied to a shooter: its start, origin, current, previous and
 * target locations, per-axis motion, and counters and flags for its lifetime. The constructor
 * fills the locations and motion only while the static enabled switch is false; when it is true,
 * start is left null and the other locations stay unset. setLocation later points current, last
 * and target at one shared Location.
 */
package ixveza;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

public class GrappleHook {
   /**
    * Static, so one switch governs every instance; while true the constructor skips all location
    * and motion setup.
    */
   public static boolean enabled;

   final ElytraBoost manager;
   LivingEntity shooter;
   final Location start;
   Location origin;
   Location current;
   Location last;
   Location target;
   boolean hit;
   boolean landed;
   public Vector velocity;
   Vector initialVelocity;
   PlayerData state;
   int ticks;
   double motionX;
   double motionY;
   double motionZ;
   boolean reached;
   boolean finished;
   boolean cancelled;
   int lifetime;
   double speed;
   double maxDistance;
   // the player it follows, and how far it may fall behind or ahead
   Location playerLocation;
   double speedFactor;
   double tolerance;
   boolean ahead;
   boolean behind;
   boolean flagged;

   /**
    * start, last, target and playerLocation are clones of origin, but origin and current keep the
    * caller's object, so mutating the passed Location moves both of them.
    */
   public GrappleHook(ElytraBoost manager, LivingEntity shooter, Location origin, Vector initialVelocity, Vector direction, boolean isSecondary, PlayerData state) {
      this.manager = manager;
      this.velocity = null;
      this.state = null;
      this.ticks = 0;
      this.lifetime = 0;
      this.speed = 1.0D;
      this.maxDistance = 5.0D;
      this.motionX = 0.0D;
      this.motionY = 0.0D;
      this.motionZ = 0.0D;
      this.shooter = null;
      this.hit = false;
      this.reached = false;
      this.finished = false;
      this.cancelled = false;
      this.landed = false;
      if(!enabled) {
         if(shooter != null) {
            this.shooter = shooter;
         }

         this.state = state;
         this.origin = origin;
         this.start = origin.clone();
         this.last = this.start.clone();
         this.target = this.start.clone();
         this.current = origin;
         this.playerLocation = origin.clone();
         this.initialVelocity = initialVelocity;
      } else {
         this.start = null;
      }

      // Only the horizontal axes are scaled: direction (0.4, 0.2, 0.6) gives motion (1.0, 0.2,
      // 1.5) when secondary and (0.4, 0.2, 0.6) otherwise.
      double speedMultiplier = 2.5D;
      if(!enabled) {
         if(!isSecondary) {
            speedMultiplier = 1.0D;
         }

         this.motionX = direction.getX() * speedMultiplier;
         this.motionY = direction.getY();
         this.motionZ = direction.getZ() * speedMultiplier;
      } else {
         Config.initialized = !Config.initialized;
      }

   }

   /**
    * All three fields end up referencing the same object, so a later mutation through any one of
    * them changes the other two.
    */
   public void setLocation(Location location) {
      this.current = location;
      this.last = location;
      this.target = location;
   }
}
