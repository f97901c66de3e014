/*
 * Holds two shared static switches, both false until set.
 */
package ixveza;

// opaque switches read by the speed and gravity checks: off, so the plain path runs
public class RuntimeFlags {
	public static boolean bypass, enabled;
}
