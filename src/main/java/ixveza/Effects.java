/*
 * Registers as a Combat check and stores the flag as 1 or 0 in the player's states slot at this
 * check's index.
 */
package ixveza;

// per player, whether the last hit landed only with the lag allowance (LaunchTask), kept in PlayerMonitor.states
public class Effects extends Config {
	public static Effects instance;

	public Effects(CheckId id) {
		super(id, Category.Combat);
		instance = this;
	}

	public void setState(PlayerMonitor tracker, boolean state) {
		tracker.states[index] = state ? 1 : 0;
	}
}
