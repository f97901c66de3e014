/*
 * Logging levels, from SEVERE down to DEVELOPER in declared order.
 */
package ixveza;

public enum LogLevel {
	SEVERE, WARNING, INFO, DEBUG, DEVELOPER
}
