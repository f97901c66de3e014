/*
 * Each run moves the candidate position by the velocity, then damps the velocity by 2%, keeping
 * any villager on that position. Once the speed drops below 0.1, it cancels its own task through
 * the shared VelocityData and takes one off the count for its candidate index.
 */
package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

// one candidate velocity of VelocityFixer, flown tick by tick (with its villager, if one was spawned) until it dies down
class VelocityTask implements Runnable {
   final VelocityFixer owner;
   final Player player;
   final PlayerData data;
   final long id;
   final int count;
   final LivingEntity villager;
   final VelocityData task;
   Location location;
   Vector velocity;

   VelocityTask(VelocityFixer owner, Location location, double x, double y, double z, Player player, PlayerData data, long id, int count, LivingEntity villager, VelocityData task) {
      this.owner = owner;
      this.player = player;
      this.data = data;
      this.id = id;
      this.count = count;
      this.villager = villager;
      this.task = task;
      // The location is cloned, so stepping it never moves the caller's Location.
      this.location = location.clone();
      this.velocity = new Vector(x, y, z);
   }

   public void run() {
      // The position moves before the damping, so the first step uses the full starting velocity.
      this.location.add(this.velocity);
      this.velocity.multiply(0.98d);
      if (this.villager != null) {
         this.villager.teleport(this.location);
      }
      // the plain candidate of the latest velocity is the one spreadVelocity builds on
      if (this.count == 0 && this.id == this.data.velocityTime) {
         // A clone is stored, so this task's later damping leaves data.velocity as it was.
         this.data.velocity = this.velocity.clone();
      }
      // For example, a starting length of 1.0 falls below 0.1 after 114 runs, since 0.98^114 is
      // about 0.0999.
      if (this.velocity.length() < 0.1d) {
         Bukkit.getScheduler().cancelTask(this.task.taskId);
         this.data.counts[this.count]--;
      }
   }
}
