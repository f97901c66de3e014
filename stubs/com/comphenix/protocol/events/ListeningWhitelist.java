// Stand-in for the ProtocolLib API (com.comphenix.protocol.events.ListeningWhitelist): written for this project's tests and start, not the real library.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.Collections;
import java.util.Set;

/** The packet types one listener wants in one direction, and its priority. */
public class ListeningWhitelist {
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    ListeningWhitelist(ListenerPriority priority, Set<PacketType> types) {
        this.priority = priority;
        this.types = Collections.unmodifiableSet(types);
    }

    public ListenerPriority getPriority() { return priority; }

    public Set<PacketType> getTypes() { return types; }

    @Override
    public String toString() { return "ListeningWhitelist[priority=" + priority + ", types=" + types + "]"; }
}
