/*
 * A Runnable that runs one sample evaluation of AttackPatternCheck for a single player. It calls
 * checkSamples with an entry of the string table and two numbers read from the check's config. The
 * static block fills that table once, when the class is first loaded.
 */
package ixveza;

import org.bukkit.entity.Player;

class AttackPatternTask implements Runnable {
	private static final String[] strings;
	static {
		String packed = "" + "";
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = -1;
		int pos = -1, length = packed.length(), chunkLength = 9, done;
		// Each chunk has its characters XOR-ed with a key that cycles every 7 characters by index.
		// The result is stored in the next slot, and the character after the chunk gives the next
		// chunk's length.
		if (length > 0) do {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 0x7B;
					break;
				case 1:
					key = 0x77;
					break;
				case 2:
					key = 0x6D;
					break;
				case 3:
					key = 0x64;
					break;
				case 4:
					key = 0x3C;
					break;
				case 5:
					key = 0x67;
					break;
				default:
					key = 0x2;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			// count starts at -1, so the first chunk lands in slot 0. The table has room for three
			// entries.
			decoded[++count] = new String(chars).intern();
			pos += chunkLength;
			done = pos >= length ? 1 : 0;
			if (done==1) {
				break;
			}
			chunkLength = packed.charAt(pos);
		} while (done==0);
		strings = decoded;

	}

	final AttackPatternCheck check;
	final Player player;

	AttackPatternTask(AttackPatternCheck check, Player player) {
		this.check = check;
		this.player = player;
	}

	@Override
	public void run() {
		// strings[0] and strings[2] are config keys, read with defaults 3 and 0.8. The two 1
		// arguments are passed exactly as written.
		check.checkSamples(strings[1], this.player, 1, check.config.getDouble(strings[0], 3),
				check.config.getDouble(strings[2], 0.8), 1);
	}
}
