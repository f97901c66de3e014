// Stand-in for the PlayerNPC API (dev.sergiferry.playernpc.api.NPCLib): written for this project's tests and start, not the real library.
package dev.sergiferry.playernpc.api;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class NPCLib {
    private static final NPCLib INSTANCE = new NPCLib();

    private final Set<Plugin> plugins = ConcurrentHashMap.newKeySet();
    private final Map<String, NPC.Personal> personal = new ConcurrentHashMap<>();

    private NPCLib() {
    }

    public static NPCLib getInstance() { return INSTANCE; }

    public void registerPlugin(Plugin plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException("plugin cannot be null");
        }
        plugins.add(plugin);
    }

    public NPC.Personal generatePersonalNPC(Player player, Plugin plugin, String id, Location location) {
        if (!plugins.contains(plugin)) {
            throw new IllegalArgumentException("plugin is not registered with NPCLib");
        }
        if (player == null || id == null || location == null) {
            throw new IllegalArgumentException("player, id and location cannot be null");
        }
        NPC.Personal npc = new NPC.Personal(player, plugin, id, location);
        if (personal.putIfAbsent(key(player, id), npc) != null) {
            throw new IllegalArgumentException("NPC " + id + " already exists for " + player.getName());
        }
        return npc;
    }

    void forget(NPC.Personal npc) {
        personal.remove(key(npc.getPlayer(), npc.getId()), npc);
    }

    private static String key(Player player, String id) {
        return player.getUniqueId() + "/" + id;
    }
}
