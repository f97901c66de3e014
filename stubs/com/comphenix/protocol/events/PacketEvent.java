// Stand-in for the ProtocolLib API (com.comphenix.protocol.events.PacketEvent): written for this project's tests and start, not the real library.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.EventObject;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PacketEvent extends EventObject implements Cancellable {
    private final PacketContainer packet;
    private final Player player;
    private final boolean serverPacket;
    private volatile boolean cancelled;

    private PacketEvent(Object source, PacketContainer packet, Player player, boolean serverPacket) {
        super(source);
        if (packet == null) {
            throw new IllegalArgumentException("packet cannot be null");
        }
        this.packet = packet;
        this.player = player;
        this.serverPacket = serverPacket;
    }

    public static PacketEvent fromClient(Object source, PacketContainer packet, Player client) {
        return new PacketEvent(source, packet, client, false);
    }

    public static PacketEvent fromServer(Object source, PacketContainer packet, Player recipient) {
        return new PacketEvent(source, packet, recipient, true);
    }

    public PacketContainer getPacket() { return packet; }

    public PacketType getPacketType() { return packet.getType(); }

    public Player getPlayer() { return player; }

    public boolean isServerPacket() { return serverPacket; }

    @Override
    public boolean isCancelled() { return cancelled; }

    /**
     * Cancelling is always accepted here, whereas ProtocolLib throws an IllegalStateException when
     * the event is read-only, a state this stub does not have.
     */
    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public String toString() {
        return "PacketEvent[player=" + (player == null ? null : player.getName()) + ", packet=" + packet + ", cancelled=" + cancelled + "]";
    }
}
