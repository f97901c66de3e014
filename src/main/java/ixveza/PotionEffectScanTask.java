/*
 * Runs as a repeating task that walks the active players, adjusts each one's tracker up or down
 * through the owning check, and then passes the resulting value to the violation handler. A
 * counter shared across runs limits a second test to every third run. On that run, a player who is
 * still awaiting, has potion effects and has no pending responses gains a point; any other player
 * loses 0.25, and the pending count is reset. The awaiting flag is cleared first once the owner's
 * timeout has passed since the last check time.
 */
package ixveza;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

class PotionEffectScanTask implements Runnable {
   final AntiAuraDelayedCheck owner;
   final ArrayList<String> names;
   int counter;
   private static final String[] messages;

   PotionEffectScanTask(final AntiAuraDelayedCheck owner, final ArrayList<String> effectNames) {
      this.owner = owner;
      this.names = effectNames;
      this.counter = 0;
   }

   public void run() {
      Iterator<Player> players = PlayerListener.activePlayers.iterator();
      // Incremented once before the loop, so every player in a run sees the same value; it reaches
      // 3 on every third run.
      ++this.counter;

      while(players.hasNext()) {
         Player player = players.next();
         PlayerData data = PlayerData.get(player);
         PlayerMonitor tracker = data.getTracker();
         data.lastValue = 0;
         if (data.lastValue > this.owner.config.getDouble(messages[0], 10.0D)) {
            String cause = messages[1];
            if (player.getFireTicks() > 0) {
               cause = messages[6];
            }

            Iterator<PotionEffect> effects = player.getActivePotionEffects().iterator();

            while(effects.hasNext()) {
               PotionEffect effect = effects.next();
               Iterator<String> nameIterator = this.names.iterator();

               while(nameIterator.hasNext()) {
                  String name = nameIterator.next();
                  // Effect names are matched case-insensitively against the list given at
                  // construction.
                  if (effect.getType().getName().equalsIgnoreCase(name)) {
                     cause = messages[2];
                  }
               }
            }

            // A hit adds a full point while a clean pass takes off 0.1, so ten clean runs offset
            // one hit.
            this.owner.addViolation(tracker, 1.0D);
         } else {
            this.owner.addViolation(tracker, -0.1D);
         }

         // Compared with System.nanoTime, so lastCheckTime and pendingTimeout have to be in
         // nanoseconds for the expiry to fire on time.
         if (data.lastCheckTime + this.owner.pendingTimeout < System.nanoTime()) {
            data.awaiting = false;
         }

         if (this.counter > 2) {
            boolean pending = false;
            // pending can only become true when no responses were counted since the last gated run
            // and the player has at least one active effect.
            if (data.pendingCount < 1 && player.getActivePotionEffects().size() > 0) {
               pending = data.awaiting;
            }

            if (pending) {
               this.owner.addViolation(tracker, 1.0D);
            } else {
               this.owner.addViolation(tracker, -0.25D);
            }

            // Cleared so the next gated run, three runs later, counts only responses that arrive
            // after this one.
            data.pendingCount = 0;
         }

         double weight = this.owner.config.getDouble(messages[4], 5.0D);
         // Adding 0.0 leaves the tracker unchanged, and the value it returns is passed on as the
         // violation amount.
         double violations = this.owner.addViolation(tracker, 0.0D);
         this.owner.violations.checkViolationSync(player, messages[5], messages[3], violations, weight);
      }

      // The reset comes after the loop, so every player in this run got the gated check.
      if (this.counter > 2) {
         this.counter = 0;
      }
   }

   static {
      // the string table is stored XOR-encoded in two packed parts
      String[] decoded = new String[7];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String data = "";
      int dataLength = data.length();
      // Only the first chunk's length is fixed; each later length is read from the character that
      // follows the previous chunk.
      int chunkLength = 19;
      int offset = -1;
      boolean lastPart = false;

      while(dataLength > 0) {
         ++offset;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;
            // The key cycles with period 7 over the position within a chunk and starts over for
            // each chunk.
            switch(pos % 7) {
            case 0:
               key = 17;
               break;
            case 1:
               key = 84;
               break;
            case 2:
               key = 19;
               break;
            case 3:
               key = 102;
               break;
            case 4:
               key = 9;
               break;
            case 5:
               key = 47;
               break;
            default:
               key = 20;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         } while(pos < chars.length);

         decoded[index++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < dataLength) {
            chunkLength = data.charAt(offset);
         } else if (!lastPart) {
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            offset = -1;
            lastPart = true;
         } else {
            break;
         }
      }

      messages = decoded;
   }
}
