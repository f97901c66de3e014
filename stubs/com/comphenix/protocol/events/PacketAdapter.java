// Stand-in for the ProtocolLib API (com.comphenix.protocol.events.PacketAdapter): written for this project's tests and start, not the real library.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.LinkedHashSet;
import java.util.Set;
import org.bukkit.plugin.Plugin;

/** Client types go to the receiving whitelist, server types to the sending whitelist. */
public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    protected ListeningWhitelist receivingWhitelist;
    protected ListeningWhitelist sendingWhitelist;

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        if (plugin == null) {
            throw new IllegalArgumentException("plugin cannot be null");
        }
        if (listenerPriority == null || types == null) {
            throw new IllegalArgumentException("priority and types cannot be null");
        }
        Set<PacketType> received = new LinkedHashSet<>();
        Set<PacketType> sent = new LinkedHashSet<>();
        for (PacketType type : types) {
            (type.isClient() ? received : sent).add(type);
        }
        this.plugin = plugin;
        this.receivingWhitelist = new ListeningWhitelist(listenerPriority, received);
        this.sendingWhitelist = new ListeningWhitelist(listenerPriority, sent);
    }

    /**
     * Both empty bodies here ignore the event; ProtocolLib's PacketAdapter throws
     * IllegalStateException from each, so listing a type without overriding its handler fails
     * there.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public ListeningWhitelist getReceivingWhitelist() { return receivingWhitelist; }

    @Override
    public ListeningWhitelist getSendingWhitelist() { return sendingWhitelist; }

    @Override
    public Plugin getPlugin() { return plugin; }

    @Override
    public String toString() {
        return getClass().getName() + "[receiving=" + receivingWhitelist + ", sending=" + sendingWhitelist + "]";
    }
}
