// Stand-in for the PlayerNPC API (dev.sergiferry.playernpc.api.NPC): written for this project's tests and start, not the real library.
package dev.sergiferry.playernpc.api;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** A fake player shown only through packets: here it keeps its state and prints what a viewer would see. */
public abstract class NPC {
    public enum Slot { HELMET, CHESTPLATE, LEGGINGS, BOOTS, MAINHAND }

    private final String id;
    private final Plugin plugin;
    private Location location;
    private String text = "";
    private final Map<Slot, ItemStack> items = new EnumMap<>(Slot.class);
    private boolean collidable = true;

    NPC(Plugin plugin, String id, Location location) {
        this.plugin = plugin;
        this.id = id;
        this.location = location.clone();
    }

    public String getId() { return id; }

    public Plugin getPlugin() { return plugin; }

    public Location getLocation() { return location.clone(); }

    public String getText() { return text; }

    public ItemStack getItem(Slot slot) { return items.get(slot); }

    public boolean isCollidable() { return collidable; }

    public void setText(String text) { this.text = text == null ? "" : text; }

    public void setItem(Slot slot, ItemStack item) {
        if (item == null) {
            items.remove(slot);
        } else {
            items.put(slot, item);
        }
    }

    public void setCollidable(boolean collidable) { this.collidable = collidable; }

    void moveTo(Location location) { this.location = location.clone(); }

    static String where(Location l) {
        return String.format("%.2f %.2f %.2f", l.getX(), l.getY(), l.getZ());
    }

    /** An NPC only one player sees. */
    public static class Personal extends NPC {
        private final Player player;
        private boolean created;
        private boolean shown;
        private boolean destroyed;

        Personal(Player player, Plugin plugin, String id, Location location) {
            super(plugin, id, location);
            this.player = player;
        }

        public Player getPlayer() { return player; }

        public boolean isCreated() { return created; }

        public boolean isShown() { return shown; }

        public boolean isDestroyed() { return destroyed; }

        public void create() {
            if (destroyed) {
                throw new IllegalStateException("NPC " + getId() + " was destroyed");
            }
            created = true;
        }

        public void show() {
            if (!created) {
                throw new IllegalStateException("NPC " + getId() + " is not created");
            }
            shown = true;
            log("shown to " + player.getName() + " at " + where(getLocation()) + (getText().isEmpty() ? "" : " text \"" + getText() + "\""));
        }

        public void teleport(Location location) {
            moveTo(location);
            if (shown) {
                log("teleported to " + where(location));
            }
        }

        /** Resends the NPC's state to its viewer; nothing to do without a client. */
        public void update() {
            if (!created) {
                throw new IllegalStateException("NPC " + getId() + " is not created");
            }
        }

        public void destroy() {
            if (destroyed) {
                return;
            }
            destroyed = true;
            shown = false;
            created = false;
            NPCLib.getInstance().forget(this);
            log("destroyed");
        }

        private void log(String what) {
            System.out.println("[npc " + getId() + "] " + what);
        }
    }
}
