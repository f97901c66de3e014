// Stand-in for the ProtocolLib API (com.comphenix.protocol.events.ListenerPriority): written for this project's tests and start, not the real library.
package com.comphenix.protocol.events;

/** Listeners run in this order: LOWEST first, MONITOR last. */
public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
