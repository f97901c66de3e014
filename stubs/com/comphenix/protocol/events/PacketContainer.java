// Stand-in for the ProtocolLib API (com.comphenix.protocol.events.PacketContainer): written for this project's tests and start, not the real library.
package com.comphenix.protocol.events;

import static com.comphenix.protocol.events.AbstractStructure.Kind.*;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Client;
import com.comphenix.protocol.PacketType.Play.Server;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** An in-memory packet: one value per field of its type's layout (LAYOUT below), starting at the defaults. */
@SuppressWarnings("deprecation")
public class PacketContainer extends AbstractStructure {
    private static final Map<PacketType, Kind[]> LAYOUT = new HashMap<>();

    static {
        layout(Client.POSITION, DOUBLE, DOUBLE, DOUBLE, BOOL);                       // x, y, z, onGround
        layout(Client.POSITION_LOOK, DOUBLE, DOUBLE, DOUBLE, FLOAT, FLOAT, BOOL);    // x, y, z, yaw, pitch, onGround
        layout(Client.LOOK, FLOAT, FLOAT, BOOL);                                     // yaw, pitch, onGround
        layout(Client.GROUND, BOOL);                                                 // onGround
        layout(Client.USE_ENTITY, INT, ACTION);                                      // target entity id, action
        layout(Client.BLOCK_DIG, BLOCK_POS, DIG_TYPE, DIRECTION);                    // position, dig type, face
        layout(Client.KEEP_ALIVE, LONG);                                             // id
        layout(Server.KEEP_ALIVE, LONG);                                             // id
        layout(Server.PING, INT);                                                    // id
        layout(Client.PONG, INT);                                                    // id
        layout(Server.TRANSACTION, INT, SHORT, BOOL);                                // window id, action number, accepted
        layout(Client.TRANSACTION, INT, SHORT, BOOL);                                // window id, action number, accepted
        layout(Server.ENTITY_VELOCITY, INT, INT, INT, INT);                          // entity id, velocity x, y, z * 8000
        layout(Server.POSITION, DOUBLE, DOUBLE, DOUBLE, FLOAT, FLOAT, INT);          // x, y, z, yaw, pitch, teleport id
    }

    private static void layout(PacketType type, Kind... kinds) {
        LAYOUT.put(type, kinds);
    }

    private final PacketType type;

    public PacketContainer(PacketType type) {
        this(type, defaultsOf(type));
    }

    private PacketContainer(PacketType type, Object[] values) {
        super(LAYOUT.get(type), values);
        this.type = type;
    }

    private static Object[] defaultsOf(PacketType type) {
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }
        Kind[] kinds = LAYOUT.get(type);
        if (kinds == null) {
            // ProtocolLib can build a packet of any type the server has; this stub throws for
            // every type missing from LAYOUT.
            throw new IllegalArgumentException("Packet type " + type + " has no layout in this stand-in");
        }
        Object[] values = new Object[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            values[i] = kinds[i].defaultValue;
        }
        return values;
    }

    public PacketType getType() { return type; }

    /** A new packet of the same type holding the same field values (not copies of them). */
    public PacketContainer shallowClone() {
        return new PacketContainer(type, values.clone());
    }

    @Override
    public String toString() {
        return "PacketContainer[type=" + type + ", fields=" + Arrays.toString(values) + "]";
    }
}
