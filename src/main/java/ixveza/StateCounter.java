/*
 * Holds one shared static int, 0 until some code sets it.
 */
package ixveza;

// opaque counter: starts at 0
public class StateCounter {
	public static int value;
}
