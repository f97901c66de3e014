/*
 * Keeps per-player position histories of nearby non-player living entities and holds the owner's
 * two marked entities in place. Each run, unless the owner is disabled, walks every active player
 * and records the location and box of each living non-player entity within 10 blocks on each axis
 * into that player's entityRecords. On every eighth counted run it also drops records for entities
 * no longer nearby. It then zeroes the velocity of owner.target and owner.lastTarget, labels each
 * with a name from the static table, and clears each reference once its entity is dead.
 */
package ixveza;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class EntityTrackingTask implements Runnable {
   final ReachCheck owner;
   int ticks = 0;
   /**
    * Two labels built once by the static initializer; index 0 is shown on owner.target and index 1
    * on owner.lastTarget.
    */
   private static final String[] customNames;

   static {
      String[] decoded = new String[2];
      // Prefilling keeps any slot the loop does not reach non-null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 6;
      // Starts at -1 because each pass pre-increments it; after a chunk the offset rests on that
      // chunk's length character, so the increment steps over it, e.g. a first chunk covers 0 to
      // 5, the next length is read at 6 and the next chunk starts at 7.
      int offset = -1;

      // Each chunk is XOR-decoded; the character after a chunk holds the next chunk's length
      while(packedLength > 0) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

         for(int index = 0; index < chars.length; ++index) {
            int key;
            switch(index % 7) {
            case 0:
               key = 119;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 112;
               break;
            case 3:
               key = 61;
               break;
            case 4:
               key = 108;
               break;
            case 5:
               key = 67;
               break;
            default:
               key = 46;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         decoded[count++] = (new String(chars)).intern();
         offset += chunkLength;
         if(offset >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(offset);
      }

      customNames = decoded;
   }


   EntityTrackingTask(ReachCheck owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.isDisabled()) {
         return;
      }

      // Only enabled runs are counted, since a disabled owner returns before this.
      ++this.ticks;
      Iterator iterator = PlayerListener.activePlayers.iterator();

      while(iterator.hasNext()) {
         Player player = (Player)iterator.next();
         PlayerData data = PlayerData.get(player);
         List<Entity> nearby = player.getNearbyEntities(10.0D, 10.0D, 10.0D);

         for(Entity entity : nearby) {
            if(!(entity instanceof LivingEntity) || entity instanceof Player) {
               continue;
            }

            LivingEntity living = (LivingEntity)entity;
            // A history is created on first sight and then reused by later runs until pruning
            // removes the entity.
            if(!data.entityRecords.containsKey(living)) {
               data.entityRecords.put(living, new PositionHistory(data));
            }

            PositionHistory history = data.entityRecords.get(living);
            history.record(entity.getLocation().toVector(), AuraCheck.getEntityBox(living));
         }

         // Every eighth tick, forget entities that are no longer near the player
         if(this.ticks == 8) {
            Set staleEntities = new HashSet();

            for(Object key : data.entityRecords.keySet()) {
               Entity entity = (Entity)key;
               if(!nearby.contains(entity)) {
                  staleEntities.add(entity);
               }
            }

            data.entityRecords.keySet().removeAll(staleEntities);
         }
      }

      // Reset after the player loop so every player sees ticks equal to 8 in the same run;
      // resetting inside the loop would prune only the first player.
      if(this.ticks >= 8) {
         this.ticks = 0;
      }

      if(this.owner.target != null) {
         this.owner.target.setVelocity(new Vector(0, 0, 0));
         this.owner.target.setCustomName(customNames[0]);
         this.owner.target.setCustomNameVisible(true);
         if(this.owner.target.isDead()) {
            this.owner.target = null;
         }
      }

      if(this.owner.lastTarget == null) {
         return;
      }

      this.owner.lastTarget.setVelocity(new Vector(0, 0, 0));
      this.owner.lastTarget.setCustomName(customNames[1]);
      this.owner.lastTarget.setCustomNameVisible(true);
      if(this.owner.lastTarget.isDead()) {
         this.owner.lastTarget = null;
      }
   }
}
