// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): written for this project's tests and start, not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A concrete class here, unlike Bukkit, where PluginManager is an interface implemented by
 * SimplePluginManager.
 */
public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public PluginManager(Server server) { this.server = server; }

    public synchronized Plugin getPlugin(String name) { return plugins.get(name.replace(' ', '_')); }

    public synchronized Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    /**
     * Loads the jar directly, unlike Bukkit, which picks a loader by file name pattern and checks
     * dependencies.
     */
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        if (!file.exists()) {
            throw new InvalidPluginException(new FileNotFoundException(file.getPath() + " does not exist"));
        }
        PluginDescriptionFile description;
        try (JarFile jar = new JarFile(file)) {
            ZipEntry entry = jar.getEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException("Jar does not contain plugin.yml");
            }
            try (InputStream in = jar.getInputStream(entry)) {
                description = new PluginDescriptionFile(in);
            }
        } catch (IOException e) {
            throw new InvalidDescriptionException(e);
        }
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            return loadPlugin(description, loader, file.getParentFile());
        } catch (MalformedURLException e) {
            throw new InvalidPluginException(e);
        }
    }

    /**
     * Not part of Bukkit's PluginManager.
     */
    public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader loader, File pluginsDir) throws InvalidPluginException {
        File dataFolder = new File(pluginsDir, description.getName());
        if (dataFolder.exists() && !dataFolder.isDirectory()) {
            throw new InvalidPluginException("Projected datafolder: '" + dataFolder + "' for " + description.getName() + " exists and is not a directory");
        }
        Class<? extends JavaPlugin> main;
        try {
            main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        } catch (ClassNotFoundException e) {
            throw new InvalidPluginException("Cannot find main class '" + description.getMain() + "'", e);
        } catch (ClassCastException e) {
            throw new InvalidPluginException("main class '" + description.getMain() + "' does not extend JavaPlugin", e);
        } catch (LinkageError e) {
            throw new InvalidPluginException(e);
        }
        JavaPlugin plugin;
        try {
            plugin = JavaPlugin.standInCreate(main, server, description, dataFolder);
        } catch (Throwable t) {
            throw new InvalidPluginException("Abnormal plugin type", t instanceof java.lang.reflect.InvocationTargetException i ? i.getCause() : t);
        }
        synchronized (this) {
            plugins.put(description.getName().replace(' ', '_'), plugin);
        }
        return plugin;
    }

    /**
     * Fires no PluginEnableEvent, unlike Bukkit, which fires one after enabling.
     */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        String name = plugin.getDescription().getName();
        plugin.getDescription().getCommands().forEach((label, props) -> server.registerCommand(name, new PluginCommand(label, plugin, props)));
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            System.err.println("Error occurred while enabling " + name + " (Is it up to date?)");
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    /**
     * Fires no PluginDisableEvent and leaves registered services in place, unlike Bukkit, which
     * fires the event and unregisters the plugin's services.
     */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            System.err.println("Error occurred while disabling " + plugin.getName() + " (Is it up to date?)");
            t.printStackTrace();
        }
        server.getScheduler().cancelTasks(plugin);
        server.getMessenger().unregisterIncomingPluginChannel(plugin);
        server.getMessenger().unregisterOutgoingPluginChannel(plugin);
        HandlerList.unregisterAll(plugin);
    }

    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Throws IllegalStateException, unlike Bukkit, which throws
            // IllegalPluginAccessException here.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler handler = m.getAnnotation(EventHandler.class);
            if (handler == null || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                // Bukkit logs this through the plugin's logger, not standard error.
                System.err.println(plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            handlerList(params[0]).register(new RegisteredListener(listener, m, params[0], handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    private static HandlerList handlerList(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method getter = c.getDeclaredMethod("getHandlerList");
                getter.setAccessible(true);
                return (HandlerList) getter.invoke(null);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bukkit throws IllegalPluginAccessException here instead.
        throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName() + ". Static getHandlerList method required!");
    }

    public void callEvent(Event event) {
        if (event.isAsynchronous()) {
            if (Thread.holdsLock(this)) {
                throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from inside synchronized code.");
            }
            if (server.isPrimaryThread()) {
                throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from primary server thread.");
            }
            fire(event);
        } else {
            if (!server.isPrimaryThread()) {
                throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
            }
            synchronized (this) {
                fire(event);
            }
        }
    }

    private void fire(Event event) {
        for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
            if (!r.getPlugin().isEnabled()) {
                continue;
            }
            try {
                r.callEvent(event);
            } catch (Throwable t) {
                // Bukkit logs this through the server logger at SEVERE level instead.
                System.err.println("Could not pass event " + event.getEventName() + " to " + r.getPlugin().getName());
                t.printStackTrace();
            }
        }
    }
}
