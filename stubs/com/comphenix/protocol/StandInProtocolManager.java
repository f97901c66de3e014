// Stand-in for the ProtocolLib API (the packet manager behind ProtocolLibrary): written for this project's tests and start, not the real library.
package com.comphenix.protocol;

import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** In-memory packet pipeline: listeners by type and priority, then the simulated client (clientSink). */
public final class StandInProtocolManager implements ProtocolManager {
    public static final StandInProtocolManager INSTANCE = new StandInProtocolManager();

    /** Stand-in hook: the simulated client that gets every server packet that was not cancelled. */
    public volatile BiConsumer<Player, PacketContainer> clientSink;
    /** Stand-in hook: protocol version reported for every player (765 = 1.20.3/1.20.4). */
    public volatile int protocolVersion = 765;
    /** Stand-in hook: exceptions thrown by listeners (they are also printed). */
    public final List<Throwable> listenerErrors = new CopyOnWriteArrayList<>();

    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    private StandInProtocolManager() {
    }

    /** Stand-in hook: a packet from the client; returns true if no listener cancelled it (it reaches the server). */
    public boolean receive(Player player, PacketContainer packet) {
        if (!packet.getType().isClient()) {
            throw new IllegalArgumentException(packet.getType() + " is not a client packet");
        }
        PacketEvent event = PacketEvent.fromClient(this, packet, player);
        dispatch(event, false);
        return !event.isCancelled();
    }

    /** Stand-in hook: drops every listener and recorded listener error. */
    public void reset() {
        listeners.clear();
        listenerErrors.clear();
    }

    @Override
    public void receiveClientPacket(Player sender, PacketContainer packet) {
        // Only the listeners run here, and the answer from receive is dropped; ProtocolLib would
        // pass an uncancelled packet on to the server as if the client had sent it.
        receive(sender, packet);
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        if (receiver == null || packet == null) {
            throw new IllegalArgumentException("receiver and packet cannot be null");
        }
        if (!receiver.isOnline()) {
            return;
        }
        PacketEvent event = PacketEvent.fromServer(this, packet, receiver);
        dispatch(event, true);
        BiConsumer<Player, PacketContainer> sink = clientSink;
        if (!event.isCancelled() && sink != null) {
            sink.accept(receiver, event.getPacket());
        }
    }

    @Override
    public int getProtocolVersion(Player player) {
        // The player argument is ignored and every player gets the hook's value; ProtocolLib
        // reports the version of that player's own connection.
        return protocolVersion;
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    private void dispatch(PacketEvent event, boolean sending) {
        PacketType type = event.getPacketType();
        List<PacketListener> targets = new ArrayList<>();
        for (PacketListener l : listeners) {
            ListeningWhitelist w = sending ? l.getSendingWhitelist() : l.getReceivingWhitelist();
            if (w != null && w.getTypes().contains(type)) {
                targets.add(l);
            }
        }
        // stable: same priority keeps registration order
        targets.sort(Comparator.comparing(l -> (sending ? l.getSendingWhitelist() : l.getReceivingWhitelist()).getPriority()));
        for (PacketListener l : targets) {
            try {
                if (sending) {
                    l.onPacketSending(event);
                } else {
                    l.onPacketReceiving(event);
                }
            } catch (Exception | LinkageError e) {
                listenerErrors.add(e);
                System.err.println("[protocol] listener " + l.getClass().getName() + " failed on "
                        + (sending ? "sending " : "receiving ") + type.name() + " for " + event.getPlayer().getName() + ": " + e);
                e.printStackTrace();
            }
        }
    }
}
