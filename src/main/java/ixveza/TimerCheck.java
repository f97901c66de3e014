/*
 * Flags players whose movement packets come faster than one per 50 ms. Position and look packets
 * both call check with the PlayerMonitor from data.getTracker(), which builds up the per-player
 * excess and lastTime. Crossing the limit adds a violation of 2.0 and resets the excess; otherwise
 * violations are reduced slightly. The no-argument constructor uses CheckId.TimerA and sets
 * pendingCheck.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class TimerCheck extends AntiAuraCheck {

    public TimerCheck(CheckId id) {
        super(id, Category.Player);
    }

    public TimerCheck() {
        super(CheckId.TimerA, Category.Player);
        this.pendingCheck = true;

    }

    @Override
    public boolean checkPosition(Player player, PlayerData data, PacketContainer packet, Vector position, double x, double y, double z) {
        PlayerMonitor tracker = data.getTracker();

        check(player, tracker);
        return false;
    }

    @Override
    public void onLook(Player player, PlayerData data, PacketContainer packet, Vector position, float yaw, float pitch) {

        PlayerMonitor tracker = data.getTracker();
        check(player, tracker);
    }



    public void check(Player player, PlayerMonitor tracker) {


        long now = System.currentTimeMillis();
        // The -1 marker means no earlier packet; backdating by 10 s makes the first gap huge, so
        // excess ends at 0 and the first packet is never flagged.
        if (tracker.lastTime == -1) {
            tracker.lastTime = now - 10000;
        }
        long diff = now - tracker.lastTime;
        // Each packet is expected roughly every 50 ms; faster packets build up excess
        tracker.excess += 50 - diff;
        player.sendMessage(messages[1] + tracker.excess);
        // Starting from 0 with packets 30 ms apart, excess grows 20, 40, 60, so the third such
        // packet is flagged.
        if (tracker.excess > 50) {
            player.sendMessage(messages[0] + tracker.excess);
            addViolation(tracker, 2.0);
            tracker.excess = 0;
        } else {
                // The value returned by the first call, scaled by -0.1, is passed to a second
                // call.
                addViolation(tracker, -(addViolation(tracker, -0.01) * 0.1));
        }

        // Clamping stops slow gaps from banking credit: a 500 ms pause gives 50 - 500 = -450,
        // which becomes 0, so it cannot hide a later burst.
        if (tracker.excess < 0)
            tracker.excess = 0;

        // Updated after evaluation so the next packet's gap is measured from this one.
        tracker.lastTime = now;

    }

    private static final String[] messages;

    static {
        // Decodes the packed message strings
        String[] decoded = new String[2];
        // Unfilled slots stay empty strings rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment is 11 characters; each later length is read from the character that
        // follows the previous segment.
        char segmentLength = 11;
        int index = -1;
        while (packedLength > 0) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // Each character is XORed with one of seven keys picked by its position modulo 7.
                switch (pos % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 118;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 125;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
