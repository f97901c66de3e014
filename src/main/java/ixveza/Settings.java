/*
 * Holds one shared static switch, false until set.
 */
package ixveza;

// opaque switch read by the fall check: off, so the plain path runs
public class Settings {
	public static boolean enabled;
}
