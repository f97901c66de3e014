/*
 * Asks an AuraDetector to check one player's samples. It passes a check name plus two limits read
 * from the detector's config, with defaults of 4 and 0.6. The three strings used are built once at
 * class load.
 */
package ixveza;

import org.bukkit.entity.Player;

class SampleCheckTask implements Runnable {
	private static final String[] strings;
	static {
		String packed = "" + "";
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = -1;
		// The first chunk is 19 characters, and after each chunk one character gives the next
		// chunk's length.
		int pos = -1, length = packed.length(), chunkLength = 19;
		// A packed string of zero length skips decoding and leaves every entry at its fill value.
		if (length > 0) do {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 0x28;
					break;
				case 1:
					key = 0x1D;
					break;
				case 2:
					key = 0x70;
					break;
				case 3:
					key = 0x1B;
					break;
				case 4:
					key = 0x29;
					break;
				case 5:
					key = 0x5D;
					break;
				default:
					key = 0x10;
					break;
				}
				// The key repeats every 7 positions through index % 7.
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			decoded[++count] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		} while (true);
		strings = decoded;
	}

	final AuraDetector detector;
	final Player player;

	SampleCheckTask(AuraDetector detector, Player player) {
		this.detector = detector;
		this.player = player;
	}

	@Override
	public void run() {
		// Each getDouble falls back to its default when the key is absent or not a number, and the
		// two zeros are passed unchanged.
		detector.checkSamples(strings[1], player, 0, detector.config.getDouble(strings[2], 4),
				detector.config.getDouble(strings[0], 0.6), 0);
	}
}
