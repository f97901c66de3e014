/*
 * Registers a combat check that is fed entity-use packets. The constructor adds the check's id to
 * the combat category's list, uses reflection to set overridden when a public method taking these
 * six parameter types is declared by the runtime class itself, and then attaches a
 * DelayedPacketListener for client USE_ENTITY packets. Subclasses such as ReachCheck supply the
 * onAttack behaviour; here it does nothing.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class AttackListener extends AntiAuraCheck {

    public AttackListener(CheckId id) {
        super(id, Category.Combat);

        checksByCategory.get(Category.Combat).add(id);
        Class<?>[] args = new Class<?>[]{
                Player.class, PlayerData.class,
                PacketContainer.class, Entity.class,
                int.class, long.class
        };
        try {
            if (this.getClass().getMethod("", args).getDeclaringClass().equals(this.getClass())) {
                overridden = true;
            }
        } catch (NoSuchMethodException e) {
            // A failed lookup is only printed; overridden stays false and the packet listener is
            // still added.
            e.printStackTrace();
        }
        protocolManager.addPacketListener(new DelayedPacketListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.USE_ENTITY}));

    }

    /**
     * Set before the constructor body runs, so the reflective check above can switch it to true.
     */
    boolean overridden = false;

    public void onAttack(Player player, PlayerData data, PacketContainer packet, Entity target, int entityId, long time) {

    }
}
