/*
 * The groups a check can belong to. Config keeps one id list per group.
 */
package ixveza;

public enum Category {
	Combat, Movement, Player, World, Miscellaneous, Internal
}
