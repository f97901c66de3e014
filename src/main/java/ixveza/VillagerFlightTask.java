/*
 * Moves a spawned villager along a slowing path that starts at the player's position. Each run
 * adds the velocity to the location, scales the velocity by 0.98 and teleports the villager there.
 * Once speed falls under 0.1, the task cancels itself through the id held in the shared
 * VelocityData and removes the villager.
 */
package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class VillagerFlightTask implements Runnable {
   final VelocityListener owner;
   final Player player;
   final Vector initialVelocity;
   Location location;
   Entity villager;
   Vector velocity;
   final VelocityData task;

   VillagerFlightTask(final VelocityListener owner, final Player player, final Vector initialVelocity, final VelocityData task) {
      this.owner = owner;
      this.player = player;
      this.initialVelocity = initialVelocity;
      this.task = task;
      this.location = player.getLocation();
      // Cloned so that the multiply on each run leaves the caller's vector untouched.
      this.velocity = initialVelocity.clone();
      this.villager = player.getWorld().spawnEntity(player.getLocation(), EntityType.VILLAGER);
   }

   public void run() {
      this.location.add(this.velocity);
      // Example: a starting speed of 1.0 falls below 0.1 on the 114th run, since 0.98^114 ≈
      // 0.0999.
      this.velocity.multiply(0.98d);
      this.villager.teleport(this.location);
      if (this.velocity.length() < 0.1d) {
         // Depends on taskId being stored on the shared data before speed falls under the limit.
         Bukkit.getScheduler().cancelTask(this.task.taskId);
         this.villager.remove();
      }

   }
}
