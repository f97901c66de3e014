/*
 * Runs a single check on one player's dig balance. It passes the balance and a configured weight
 * (default 8.0) to the shared violation handler. If that call returns true, it sets the balance to
 * zero so the count starts over.
 */
package ixveza;

class ThresholdResetTask implements Runnable {
   final DigPacketListener listener;
   final PlayerData data;
   private static final String[] keys;

   ThresholdResetTask(final DigPacketListener listener, final PlayerData data) {
      this.listener = listener;
      this.data = data;
   }

   public void run() {
      // The weight is read from the listener's check config on each run, so a changed value
      // applies to the next run.
      if (ViolationCommandHandler.getInstance().checkViolationSync(this.data.player, keys[0], keys[2], this.data.digBalance, this.listener.check.config.getDouble(keys[1], 8.0D))) {
         this.data.digBalance = 0;
      }

   }

   static {
      // the string table is stored XOR-encoded in length-prefixed chunks
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String data = "";
      int dataLength = data.length();
      // Later chunk lengths come from the character just after each chunk, which the pre-increment
      // of offset at the loop top then skips.
      int chunkLength = 10;
      int offset = -1;

      while(dataLength > 0) {
         ++offset;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;
            switch(pos % 7) {
            case 0:
               key = 122;
               break;
            case 1:
               key = 85;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 63;
               break;
            case 4:
               key = 114;
               break;
            case 5:
               key = 24;
               break;
            default:
               key = 6;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         } while(pos < chars.length);

         // Chunks fill the slots in order; any slot not reached keeps the value set by the fill
         // above.
         decoded[index++] = new String(chars).intern();
         offset += chunkLength;
         // The loop stops as soon as offset passes the end, so the last chunk needs no trailing
         // length character.
         if (offset >= dataLength) {
            break;
         }

         chunkLength = data.charAt(offset);
      }

      keys = decoded;
   }
}
