/*
 * Holds one shared static boolean, false until some code sets it.
 */
package ixveza;

// opaque switch: off, so the plain path runs
public class StateFlags {
	public static boolean enabled;
}
