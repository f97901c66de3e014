/*
 * A concurrent map shares per-sender session objects by name across threads. Each session holds
 * one int that apply simply overwrites.
 */
package ixveza;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// a command sender's session state; the main command re-applies each one after it ran
public class PlayerSession {
	public static Map<String, PlayerSession> sessions = new ConcurrentHashMap<String, PlayerSession>();
	// opaque switch: off, so the plain path runs
	public static boolean flag;
	public int state;

	public void apply(int state) {
		this.state = state;
	}
}
