// Stand-in for the ProtocolLib API (com.comphenix.protocol.ProtocolManager): written for this project's tests and start, not the real library.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketListener;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface ProtocolManager extends PacketStream {
    int getProtocolVersion(Player player);

    void addPacketListener(PacketListener listener);

    void removePacketListener(PacketListener listener);

    void removePacketListeners(Plugin plugin);
}
