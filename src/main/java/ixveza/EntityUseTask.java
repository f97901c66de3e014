/*
 * Handles one use-entity packet on a delayed run: it reads the target entity and the action, then
 * passes attacks from non-exempt players to the owner. The action is tried through two ProtocolLib
 * accessors, and the task stops when neither yields a value, when the entity can't be read, or
 * when the player is exempt.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

class EntityUseTask implements Runnable {
    final DelayedPacketListener listener;
    final PacketEvent event;
    final long packetTime;
    
    EntityUseTask(final DelayedPacketListener listener, final PacketEvent event, final long packetTime) {
        super();
        this.listener = listener;
        this.event = event;
        this.packetTime = packetTime;
    }
    
    @Override
    public void run() {
        final int counter = AntiAuraCheck.counter;
        final Player player = this.event.getPlayer();
        final PacketContainer packet = this.event.getPacket();
        Entity entity = null;
        final int entityId;
        try {
            // A null entity or a failed read ends the task, because the id is needed by
            // `onAttack`.
            entity = packet.getEntityModifier(this.event).read(0);
            if (counter == 0 && null == entity) {
                return;
            }
            entityId = entity.getEntityId();
        }
        catch (RuntimeException ex) {
            return;
        }
        EnumWrappers.EntityUseAction action = null;
        WrappedEnumEntityUseAction wrappedAction = null;
        try {
            // Either accessor may throw on a given protocol version; failures are swallowed and
            // the wrapped form is used as the fallback.
            action = packet.getEntityUseActions().read(0);
        }
        catch (Exception ex2) {}
        try {
            wrappedAction = packet.getEnumEntityUseActions().read(0);
        }
        catch (Exception | Error exception) {}
        readAction: {
            if (action != null) {
                break readAction;
            }
            final boolean hasWrapped = wrappedAction != null;
            if (counter == 0) {
                if (!hasWrapped) {
                    return;
                }
                action = wrappedAction.getAction();
                if (counter == 0) {
                    break readAction;
                }
            }
            return;
        }
        final PlayerData data = PlayerData.get(player);
        boolean check = this.listener.owner.isExempt(data);
        if (counter == 0 && check) {
            return;
        }
        // Only `ATTACK` reaches the owner, so interact actions are ignored. The time passed at
        // construction is forwarded rather than the time at which this task runs.
        check = action.equals(EnumWrappers.EntityUseAction.ATTACK);
        if (check) {
            this.listener.owner.onAttack(player, data, packet, entity, entityId, this.packetTime);
        }
    }
}
