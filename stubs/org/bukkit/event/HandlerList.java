// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): written for this project's tests and start, not the real server.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.function.Predicate;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final EnumMap<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] baked = new RegisteredListener[0];

    public HandlerList() {
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /**
     * A listener already registered is simply added again here, whereas Bukkit throws an
     * IllegalStateException.
     */
    public synchronized void register(RegisteredListener listener) {
        slots.computeIfAbsent(listener.getPriority(), p -> new ArrayList<>()).add(listener);
        bake();
    }

    public void unregister(Listener listener) { remove(r -> r.getListener() == listener); }

    public RegisteredListener[] getRegisteredListeners() { return baked; }

    public static void unregisterAll() { each(h -> h.remove(r -> true)); }

    public static void unregisterAll(Listener listener) { each(h -> h.unregister(listener)); }

    public static void unregisterAll(Plugin plugin) { each(h -> h.remove(r -> r.getPlugin() == plugin)); }

    private static void each(java.util.function.Consumer<HandlerList> action) {
        List<HandlerList> all;
        synchronized (ALL) {
            all = new ArrayList<>(ALL);
        }
        all.forEach(action);
    }

    private synchronized void remove(Predicate<RegisteredListener> which) {
        boolean changed = false;
        for (List<RegisteredListener> list : slots.values()) {
            changed |= list.removeIf(which);
        }
        if (changed) {
            bake();
        }
    }

    private void bake() {
        List<RegisteredListener> all = new ArrayList<>();
        for (List<RegisteredListener> list : slots.values()) {
            all.addAll(list);
        }
        baked = all.toArray(new RegisteredListener[0]);
    }
}
