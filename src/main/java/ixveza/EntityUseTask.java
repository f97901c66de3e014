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
    final long delay;
    
    EntityUseTask(final DelayedPacketListener listener, final PacketEvent event, final long delay) {
        super();
        this.listener = listener;
        this.event = event;
        this.delay = delay;
    }
    
    @Override
    public void run() {
        final int counter = AntiAuraCheck.counter;
        final Player player = this.event.getPlayer();
        final PacketContainer packet = this.event.getPacket();
        Entity entity = null;
        final int entityId;
        try {
            entity = (Entity)packet.getEntityModifier(this.event).read(0);
            if (counter == 0 && null == entity) {
                return;
            }
            entityId = entity.getEntityId();
        }
        catch (RuntimeException ex) {
            return;
        }
        EnumWrappers.EntityUseAction action2 = null;
        WrappedEnumEntityUseAction wrappedEnumEntityUseAction = null;
        try {
            action2 = (EnumWrappers.EntityUseAction)packet.getEntityUseActions().read(0);
        }
        catch (Exception ex2) {}
        try {
            wrappedEnumEntityUseAction = (WrappedEnumEntityUseAction)packet.getEnumEntityUseActions().read(0);
        }
        catch (Exception | Error exception) {}
        Label_0147: {
            try {
                if (action2 != null) {
                    break Label_0147;
                }
                final boolean hasWrapped = wrappedEnumEntityUseAction != null;
                if (counter == 0) {
                    if (!hasWrapped) {
                        return;
                    }
                    action2 = wrappedEnumEntityUseAction.getAction();
                    if (counter == 0) {
                        break Label_0147;
                    }
                }
                return;
            }
            catch (RuntimeException ex3) {
                throw ex3;
            }
        }
        final PlayerData value = PlayerData.get(player);
        try {
            boolean check = this.listener.owner.isExempt(value);
            if (counter == 0 && check) {
                return;
            }
            check = action2.equals(EnumWrappers.EntityUseAction.ATTACK);
            if (check) {
                this.listener.owner.onAttack(player, value, packet, entity, entityId, this.delay);
            }
        }
        catch (RuntimeException ex4) {
            throw ex4;
        }
    }
}
