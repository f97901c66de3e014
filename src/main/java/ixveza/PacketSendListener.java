/*
 * Logs each packet this adapter is registered to send, so a later reply can be timed: it marks the
 * player as awaiting a ping, lets the owning monitor check pending entries, then stores the
 * packet's id with its send time in the player's pending map.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class PacketSendListener extends PacketAdapter{
    PacketSendListener(final PingMonitor monitor, Plugin plugin, ListenerPriority listenerPriority, PacketType[] packets){
        super(plugin, listenerPriority, packets);
        this.owner = monitor;
    }
    final PingMonitor owner;
    public void onPacketSending(PacketEvent event) {
        boolean bypass = PingMonitor.bypass;
        PlayerData data = PlayerData.get(event.getPlayer());

        data.awaitingPing = true;
        owner.checkPendingPing(data);

        long id;

        PacketContainer packet = event.getPacket();
        int size = packet.getLongs().size();
        // In bypass mode the id is the count of long fields, not a value read from the packet.
        if (bypass) {
            id = size;
        } else if (size > 0) {
            // Records which field type held the id: 2 for long, 1 for int.
            owner.keepAliveIdType = 2;
            id = packet.getLongs().read(0);
        } else {
            owner.keepAliveIdType = 1;
            id = packet.getIntegers().read(0);
        }

        // A repeated id overwrites the earlier send time.
        data.pendingPings.put(id, System.currentTimeMillis());
    }
}
