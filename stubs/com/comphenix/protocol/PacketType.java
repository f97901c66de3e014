// Stand-in for the ProtocolLib API (com.comphenix.protocol.PacketType): written for this project's tests and start, not the real library.
package com.comphenix.protocol;

/**
 * Only a handful of play-phase packet types are declared here, and they carry no packet id or
 * protocol phase, unlike ProtocolLib's PacketType, which lists every packet.
 */
public class PacketType {
    public enum Sender { CLIENT, SERVER }

    private final Sender sender;
    private final String name;

    private PacketType(Sender sender, String name) {
        this.sender = sender;
        this.name = name;
    }

    public static class Play {
        public static class Client {
            private static PacketType of(String name) { return new PacketType(Sender.CLIENT, name); }
            public static final PacketType USE_ENTITY = of("USE_ENTITY");
            public static final PacketType KEEP_ALIVE = of("KEEP_ALIVE");
            public static final PacketType POSITION = of("POSITION");
            public static final PacketType POSITION_LOOK = of("POSITION_LOOK");
            public static final PacketType LOOK = of("LOOK");
            public static final PacketType GROUND = of("GROUND");
            public static final PacketType BLOCK_DIG = of("BLOCK_DIG");
            public static final PacketType PONG = of("PONG");
            @Deprecated
            public static final PacketType TRANSACTION = of("TRANSACTION");
        }

        public static class Server {
            private static PacketType of(String name) { return new PacketType(Sender.SERVER, name); }
            public static final PacketType KEEP_ALIVE = of("KEEP_ALIVE");
            public static final PacketType PING = of("PING");
            public static final PacketType POSITION = of("POSITION");
            public static final PacketType ENTITY_VELOCITY = of("ENTITY_VELOCITY");
            @Deprecated
            public static final PacketType TRANSACTION = of("TRANSACTION");
        }
    }

    /** Every type this stand-in declares has a field layout (see PacketContainer), so all are supported. */
    public boolean isSupported() { return true; }

    public Sender getSender() { return sender; }

    public boolean isClient() { return sender == Sender.CLIENT; }

    public boolean isServer() { return sender == Sender.SERVER; }

    public String name() { return name; }

    @Override
    public String toString() { return name + "[PLAY, " + sender + "]"; }
}
