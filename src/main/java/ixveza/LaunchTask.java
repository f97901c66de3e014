/*
 * Decides, for one attack by a player on a target, whether the swing could have reached the
 * target's hitboxes, and moves the player's violation level accordingly. Up to three candidate
 * positions from the primary history are paired with the look vector in the same slot of the
 * secondary history, and rays are cast from the eye against the hitboxes the controller supplies.
 * A hit along the look vector confirms the swing; a hit only along the line to the first box's
 * centre counts as a hit that may stay unconfirmed.
 */
package ixveza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class LaunchTask implements Runnable {
   final ReachCheck controller;
   final PlayerData playerData;
   final long timeStamp;
   final Entity target;
   final Player player;
   private static final String[] messages;


   LaunchTask(ReachCheck controller, PlayerData playerData, long timeStamp, Entity target, Player player) {
      this.controller = controller;
      this.playerData = playerData;
      this.timeStamp = timeStamp;
      this.target = target;
      this.player = player;
   }

   public void run() {
      PlayerMonitor tracker = this.playerData.getTracker();
      // Half the last ping is the tolerance for every history lookup, e.g. a ping of 120 gives 60.
      int tolerance = this.playerData.lastPing / 2;
      PositionHistory history = this.playerData.primaryHistory;
      boolean hit = false;
      boolean confirmed = false;
      List records = new ArrayList();
      records.add(this.controller.findRecord(history, tolerance, this.timeStamp, false));
      records.add(this.controller.getLatestRecord(history, tolerance));
      records.add(this.controller.findRecord(history, tolerance, this.timeStamp, true));
      // Built in the same order as records, so slot i of both comes from the same kind of lookup.
      PositionSample[] lookRecords = new PositionSample[]{this.controller.findRecord(this.playerData.secondaryHistory, tolerance, this.timeStamp, false), this.controller.getLatestRecord(this.playerData.secondaryHistory, tolerance), this.controller.findRecord(this.playerData.secondaryHistory, tolerance, this.timeStamp, true)};
      Vector lookDirection = new Vector(0, 0, 0);
      Vector missedDirection = new Vector(0, 0, 0);
      int index = 0;
      Iterator iterator = records.iterator();

      // Test each candidate position around the attack time against the target's hitboxes
      while(iterator.hasNext()) {
         PositionSample record = (PositionSample)iterator.next();
         // index advances on this skip too, keeping it aligned with the records list.
         if(record == null || lookRecords[index] == null) {
            ++index;
            continue;
         }

         lookDirection = lookRecords[index].position;
         ++index;
         Vector position = record.position;
         if(position == null) {
            continue;
         }

         AxisAlignedBox[] hitboxes = this.controller.getHitboxes(this.playerData, this.target, tolerance, this.timeStamp);
         // Eye height depends on sneaking and swimming and is added only to Y.
         Vector eyePosition = position.clone().add(new Vector(0.0F, ReachCheck.getEyeHeight(this.player.isSneaking(), tracker.isSwimming()), 0.0F));
         double reach;
         // Trusted trackers default to a 5.0 limit and others to 3.5; creative mode then doubles
         // either, e.g. 3.5 becomes 7.0.
         if(tracker.trusted) {
            reach = this.controller.config.getDouble(this.controller.configPath(messages[5]), 5.0D);
         } else {
            reach = this.controller.config.getDouble(this.controller.configPath(messages[8]), 3.5D);
         }

         if(tracker.getGameMode().equals(GameMode.CREATIVE)) {
            reach *= 2.0D;
         }

         if(this.controller.intersects(eyePosition, lookDirection, reach, hitboxes, false)) {
            hit = true;
            confirmed = true;
            break;
         }

         // Assumes getHitboxes returns at least one box; this fallback ray points from the eye
         // straight at the first box's centre.
         Vector direction = hitboxes[0].center().clone().subtract(eyePosition).normalize();
         missedDirection = lookDirection;
         if(this.controller.intersects(eyePosition, direction, reach, hitboxes, false)) {
            hit = true;
            // Only this branch rechecks the look vector, with the final flag set and on a copy of
            // the array.
            if(!confirmed && this.controller.intersects(eyePosition, lookDirection, reach, hitboxes.clone(), true)) {
               this.controller.sendMessage(this.playerData, messages[7] + lookDirection);
               confirmed = true;
            }

            // Any hit ends the search, so later candidates are not tried.
            break;
         }
      }

      if(!confirmed && hit) {
         this.controller.sendMessage(this.playerData, messages[6] + lookDirection);
         this.controller.sendMessage(this.playerData, messages[2] + missedDirection);
      }

      // Flagged only when the swing landed without the look vector confirming it.
      Effects.instance.setState(tracker, !confirmed && hit);
      if(hit) {
         this.controller.sendMessage(this.playerData, messages[4]);
         // A hit lowers the level by 0.65, so two clean hits more than offset one miss.
         this.controller.addViolation(tracker, -0.65D);
         return;
      }

      this.controller.sendMessage(this.playerData, messages[9]);
      ++this.playerData.violations;
      double level = this.controller.addViolation(tracker, 1.0D);
      // When the handler reports the threshold crossed, its default being 7.0, the level is
      // lowered by 999.
      if(ViolationCommandHandler.getInstance().checkViolationSync(this.player, messages[0], messages[3], level, this.controller.config.getDouble(this.controller.configPath(messages[1]), 7.0D))) {
         this.controller.addViolation(tracker, -999.0D);
      }
   }

   static {
      String[] decoded = new String[10];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 7;
      int offset = -1;
      boolean secondPart = false;

      // Two packed sections are decoded one after the other into the same table
      while(packedLength > 0) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

         for(int index = 0; index < chars.length; ++index) {
            int key;
            switch(index % 7) {
            case 0:
               key = 21;
               break;
            case 1:
               key = 124;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 49;
               break;
            case 4:
               key = 32;
               break;
            case 5:
               key = 53;
               break;
            default:
               key = 84;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         decoded[count++] = (new String(chars)).intern();
         offset += chunkLength;
         if(offset < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if(secondPart) {
            break;
         }

         // Once the first section runs out, decoding restarts on the second with a fresh offset
         // and a chunk length of 8; secondPart makes the next exhaustion end the loop.
         packed = "";
         packedLength = packed.length();
         chunkLength = 8;
         offset = -1;
         secondPart = true;
      }

      messages = decoded;
   }


}
