/*
 * Config.checks is keyed by these ids, and each check's settings path begins with the id's name,
 * as in ReachA.enabled.
 */
package ixveza;

// the id of each check
public enum CheckId {
	TeleportManager, GroundChecker, PingCalculator, VelocityHandler, FastPlaceA, FastBreakA, GroundSpoofA, TimerA, AttackPatternB,
	ReachA, AuraA, EffectsA, AttackPatternA, GravityA, MovementA, FlyA, SpeedA, MoveA, ElytraA, PacketsA, TrackerA, PlaceGuardA,
	VelocityA, KnockbackA;

	// opaque switch: off, so the plain path runs
	public static boolean flag;
}
