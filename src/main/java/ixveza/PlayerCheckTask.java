/*
 * Repeating check that walks every player in PlayerListener.activePlayers, has the MovementTracker
 * record that player's move on every eighth run, then judges each pending TrackState entry of that
 * player. An entry is dropped without judgment when the tracker reports its reset state, when the
 * computed deadline is still ahead of System.nanoTime(), or when the player is in one of the
 * exempt situations. Once about two seconds have elapsed, the player's height is compared with the
 * entry's origin, and the violation level either rises with a message, drag-back and command
 * check, or decays slightly. Judged and dropped entries are gathered and removed from data.pending
 * after the inner loop.
 */
package ixveza;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.entity.Player;

class PlayerCheckTask implements Runnable {
   /**
    * Message and config-key strings built once in the static block and read by index 0 to 6 in
    * run.
    */
   private static final String[] STRINGS;
   final MovementTracker check;

   static {
      String[] strings = new String[7];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = 6;
      int offset = -1;

      // each part is XOR-decoded with a seven-value key; a second block follows the first
      decode:
      while(dataLength > 0) {
         ++offset;
         String part = data.substring(offset, offset + partLength);
         int mode = -1;

         while(true) {
            char[] chars = part.toCharArray();
            int length = chars.length;
            int index = 0;

            do {
               int key;
               switch(index % 7) {
               case 0:
                  key = 106;
                  break;
               case 1:
                  key = 100;
                  break;
               case 2:
                  key = 44;
                  break;
               case 3:
                  key = 51;
                  break;
               case 4:
                  key = 62;
                  break;
               case 5:
                  key = 57;
                  break;
               default:
                  key = 49;
               }

               chars[index] = (char)(chars[index] ^ key);
               ++index;
            } while(index < length);

            strings[count++] = new String(chars).intern();
            offset += partLength;
            if(offset < dataLength) {
               partLength = data.charAt(offset);
               if(mode != 0) {
                  continue decode;
               }
            } else {
               if(mode == 0) {
                  break decode;
               }

               data = "";
               dataLength = "".length();
               partLength = 17;
               offset = -1;
            }

            ++offset;
            part = data.substring(offset, offset + partLength);
            mode = 0;
         }
      }

      STRINGS = strings;
   }

   PlayerCheckTask(MovementTracker check) {
      this.check = check;
   }

   @Override
   public void run() {
      boolean flag = GrappleHook.enabled;
      Iterator players = PlayerListener.activePlayers.iterator();

      nextPlayer:
      while(players.hasNext()) {
         Player player = (Player)players.next();
         PlayerData data = PlayerData.get(player);
         PlayerMonitor tracker = data.getTracker();
         // With the flag off, the counter runs 1 to 8, then the move is tracked and the counter
         // resets, so tracking happens every eighth run per player.
         ++data.checkTicks;
         if(flag || data.checkTicks >= 8) {
            if(!flag) {
               this.check.trackPlayerMove(player);
            }

            data.checkTicks = 0;
         }

         // Removal is deferred so data.pending is not changed while its iterator is still walking
         // it.
         ArrayList finished = new ArrayList();
         Iterator entries = data.pending.iterator();

         while(entries.hasNext()) {
            TrackState entry = (TrackState)entries.next();
            boolean reset = tracker.hasStateOne(this.check);
            if(flag) {
               if(!reset) {
                  return;
               }

               data.pending.remove(entries.next());
               continue nextPlayer;
            }

            if(reset) {
               tracker.clearState(this.check);
               finished.add(entry);
               continue;
            }

            // Example: baseTime 0, interval 1000 and bias 10 give a deadline of 0 + 1000 × 0.5 =
            // 500.
            double deadline = data.baseTime + this.check.interval.longValue() * (entry.bias / 20.0D);
            if(deadline > System.nanoTime()) {
               finished.add(entry);
               continue;
            }

            if(tracker.isBlockCollision() || tracker.isDead() || tracker.isOnScaffold() || tracker.hasLevitation()
                  || tracker.isNearWater() || tracker.isGliding() || tracker.isRecentlyFlying() || tracker.isInOtherVehicle()) {
               finished.add(entry);
               continue;
            }

            // currentTimeMillis/10 is hundredths of a second, and lastTick is treated in the same
            // unit; a difference of 250 becomes 2.5 seconds, which passes the 2.0 threshold below.
            double elapsed = (System.currentTimeMillis() / 10L - entry.lastTick) / 100.0D;
            boolean inMedium = tracker.isOnStandableSpot() || tracker.isNearLiquid() || tracker.isOnScaffold();
            double scale = 2.0D;
            if(tracker.isOnStandableSpot()) {
               finished.add(entry);
               continue;
            }

            // too early to judge; keep the entry for a later tick
            if(elapsed < 1.0D * scale) {
               continue;
            }

            // Without the flag the height floor is -128 × 1.1 = -140.8; with it, baseY equals the
            // player's own Y, so Y > Y × 1.1 holds only while Y is negative.
            double baseY = -128.0D;
            if(data.hasFlag()) {
               baseY = player.getLocation().getY();
               entry.origin.setY(baseY);
            }

            // scale is adjusted only after the elapsed check, so it changes the height margin and
            // not the two-second wait: 2.0 allows 10 blocks, speed makes it 0.6 (3 blocks), and a
            // boat after that 0.15 (0.75 blocks).
            if(tracker.hasSpeed()) {
               scale *= 0.3D;
            }

            if(tracker.isInBoat()) {
               scale *= 0.25D;
            }

            // The player counts as violating while still above origin minus the margin, meaning
            // they have not dropped that far since the entry was recorded.
            if(player.getLocation().getY() > entry.origin.getY() - 5.0D * scale
                  && player.getLocation().getY() > baseY * 1.1D && !tracker.isOnStandableSpot()) {
               // A hit adds 1.0 and each clean pass subtracts 0.05, so twenty clean passes offset
               // one hit.
               double estimate = this.check.addViolation(tracker, 1.0D);
               this.check.sendMessage(data, STRINGS[5] + estimate);
               String type = STRINGS[0];
               if(tracker.isNearLiquid()) {
                  type = STRINGS[3];
               }

               DragBackListener.instance.scheduleDragBack(player, entry.target, STRINGS[1], entry.startTick, true);
               // The threshold comes from the config entry for this check, defaulting to 10.0 when
               // absent.
               ViolationCommandHandler.getInstance().checkViolationSync(player, STRINGS[2], type, estimate, this.check.config.getDouble(this.check.configPath(STRINGS[4]), 10.0D));
            } else {
               double estimate = this.check.addViolation(tracker, -0.05D);
               this.check.sendMessage(data, STRINGS[6] + estimate);
            }

            // Every entry that reaches this point is judged exactly once and then removed.
            finished.add(entry);
         }

         Iterator removals = finished.iterator();

         while(removals.hasNext()) {
            data.pending.remove(removals.next());
         }

         if(flag) {
            return;
         }
      }

   }
}
