// Stand-in for the ProtocolLib API (com.comphenix.protocol.PacketStream): written for this project's tests and start, not the real library.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.entity.Player;

public interface PacketStream {
    void sendServerPacket(Player receiver, PacketContainer packet);

    void receiveClientPacket(Player sender, PacketContainer packet);
}
