/*
 * Tracks one velocity episode for a player: a list of doubles with a running sum, vector and
 * timing fields, and the id of a repeating task. Constructing one copies two decoded names into
 * static labels shared by every instance.
 */
package ixveza;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class VelocityData {
	public boolean active = false;
	public int taskId = 0;
	ArrayList values = new ArrayList();
	public Location location = null;

	/**
	 * Each element is unboxed back to a double; an empty list sums to 0.
	 */
	public double sum() {
		double sum = 0;
		for (Object d : values)
			sum += (double) d;
		return sum;
	}

	public void add(double d) {
		values.add(Double.valueOf(d));
	}

	public void removeFirst() {
		// Nothing is removed while PlayerData.guard is non-zero or when the list is empty.
		if(PlayerData.guard!=0){return;}
		if(values.size()<=0){return;}
		values.remove(0);
	}
	
	public long timestamp = 0;

	public boolean done = false;

	Vector velocity;

	long time;

	private static final String[] names;

	static {
		// Decoded the same way as CollisionBlock's keywords, but the first part is 13 characters
		// long, the seven-step mask cycle is different, and at most two parts are stored.
		String[] decodedValues = new String[2];
		java.util.Arrays.fill(decodedValues, "");
		int decodedCount = 0;
		String encoded = "";

		int len = encoded.length();
		int stride = 13;
		int base = -1;
		while (len > 0) {
			base++;
			char[] chars = encoded.substring(base, base + stride).toCharArray();
			for (int idx = 0; idx < chars.length; idx++) {
				int mask;
				switch (idx % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 108;
					break;
				}
				chars[idx] = (char) (chars[idx] ^ mask);
			}
			decodedValues[decodedCount++] = new String(chars).intern();
			if ((base += stride) >= len) {
				break;
			}
			stride = encoded.charAt(base);
		}
		names = decodedValues;
	}

	public static String firstLabel = "";
	public static String secondLabel = "";

	/**
	 * The labels are static, so each new instance overwrites them for all instances, with names
	 * assigned in reverse order.
	 */
	public VelocityData(boolean f) {
		firstLabel = names[1];
		secondLabel = names[0];
		active = false;
	}

}
