/*
 * Creates and destroys personal NPCs through NPCLib, keeping at most one per player in a map keyed
 * by the Player. The constructor gets ProtocolLib's manager and registers the plugin with NPCLib,
 * which must happen before createNpc is called. Each NPC id is a static prefix followed by a
 * shared counter that starts at 70000 and grows by one per created NPC. NpcTarget reads the same
 * map to move or remove a player's NPC.
 */
package ixveza;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import dev.sergiferry.playernpc.api.NPC;
import dev.sergiferry.playernpc.api.NPCLib;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class NpcManager {
    ProtocolManager protocolManager;
    /**
     * Raw map from Player to NPC.Personal; an entry exists only between createNpc and removeNpc.
     */
    HashMap npcs;
    /**
     * Static, so ids keep counting up across all NpcManager instances.
     */
    static int npcCounter;
    private static final String idPrefix;
    
    public NpcManager() {
        this.npcs = new HashMap();
        this.protocolManager = ProtocolLibrary.getProtocolManager();
        NPCLib.getInstance().registerPlugin(AntiAura.instance);
    }
    
    public NPC createNpc(final Player player, final Location location, final String text, final String[] equipment) {
        // A player who already has an NPC gets null instead of a second one.
        if (this.npcs.containsKey(player)) {
            return null;
        }
        // The counter is read and then incremented, so the first id ends in 70000 and the next in
        // 70001.
        final NPC.Personal personalNpc = NPCLib.getInstance().generatePersonalNPC(player, AntiAura.instance, NpcManager.idPrefix + NpcManager.npcCounter++, location);
        personalNpc.setText(text);
        // The equipment array needs at least five Material constant names in this order: main
        // hand, helmet, chestplate, leggings, boots.
        personalNpc.setItem(NPC.Slot.MAINHAND, new ItemStack(Material.getMaterial(equipment[0])));
        personalNpc.setItem(NPC.Slot.HELMET, new ItemStack(Material.getMaterial(equipment[1])));
        personalNpc.setItem(NPC.Slot.CHESTPLATE, new ItemStack(Material.getMaterial(equipment[2])));
        personalNpc.setItem(NPC.Slot.LEGGINGS, new ItemStack(Material.getMaterial(equipment[3])));
        personalNpc.setItem(NPC.Slot.BOOTS, new ItemStack(Material.getMaterial(equipment[4])));
        personalNpc.setCollidable(false);
        personalNpc.create();
        // Stored in the map before show, so the entry exists once the player can see the NPC.
        this.npcs.put(player, personalNpc);
        personalNpc.show();
        return personalNpc;
    }
    
    public void removeNpc(final Player player) {
        // Does nothing for a player with no NPC.
        if (!this.npcs.containsKey(player)) {
            return;
        }
        ((NPC.Personal)this.npcs.get(player)).destroy();
        // Removing the entry lets a later createNpc for the same player succeed.
        this.npcs.remove(player);
    }
    
    // Decodes the obfuscated NPC id prefix.
    static {
        final char[] array = "".toCharArray();
        int i = 0;
        if (array.length > 0) do {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 118;
                    break;
                }
                case 1: {
                    key = 38;
                    break;
                }
                case 2: {
                    key = 53;
                    break;
                }
                case 3: {
                    key = 116;
                    break;
                }
                case 4: {
                    key = 68;
                    break;
                }
                case 5: {
                    key = 41;
                    break;
                }
                default: {
                    key = 104;
                    break;
                }
            }
            array[i] = (char)(array[i] ^ key);
        } while (++i < array.length);
        idPrefix = new String(array).intern();
        // Starting value for the id counter.
        NpcManager.npcCounter = 70000;
    }
}
