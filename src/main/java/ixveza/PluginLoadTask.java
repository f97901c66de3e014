/*
 * Completes a plugin reload on the main thread. It loads the host's jar from a path prefix plus
 * `jarName`, looks the plugin up by `pluginName`, calls `onLoad`, enables it and logs to the
 * console. If loading throws, the stack trace is printed and nothing else happens. The host's
 * `onReloaded` callback fires only if the plugin ended up enabled.
 */
package ixveza;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

class PluginLoadTask implements Runnable {
    final PluginUnloadTask owner;
    private static final String[] strings;
    static {
        // Length-prefixed segments; every char is XORed with a 7-entry key
        final int b = 3;
        final String[] array = new String[b];
        java.util.Arrays.fill(array, "");
        int n = 0;
        final String s = "";
        final int length = s.length();
        int j = 2;
        int n2 = -1;
        while (length > 0) {
            final char[] cs = s.substring(++n2, n2 + j).toCharArray();
            for (int n3 = 0; n3 < cs.length; ++n3) {
                char c2 = '\0';
                switch (n3 % 7) {
                    case 0: {
                        c2 = 'E';
                        break;
                    }
                    case 1: {
                        c2 = 'Z';
                        break;
                    }
                    case 2: {
                        c2 = '-';
                        break;
                    }
                    case 3: {
                        c2 = 'U';
                        break;
                    }
                    case 4: {
                        c2 = '\b';
                        break;
                    }
                    case 5: {
                        c2 = 'w';
                        break;
                    }
                    default: {
                        c2 = 'u';
                        break;
                    }
                }
                cs[n3] = (char)(cs[n3] ^ c2);
            }
            array[n++] = new String(cs).intern();
            if ((n2 += j) >= length) {
                break;
            }
            j = s.charAt(n2);
        }
        strings = array;
    }
    
    PluginLoadTask(final PluginUnloadTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // Turns false when `loadPlugin` throws, which skips the lookup, the enable step and the
        // callback.
        boolean loaded = true;
        final File file = new File(PluginLoadTask.strings[2] + this.owner.host.jarName);
        try {
            Bukkit.getServer().getPluginManager().loadPlugin(file);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            loaded = false;
        }
        if (loaded) {
            final Plugin plugin = Bukkit.getPluginManager().getPlugin(this.owner.host.pluginName);
            // `onLoad` is called before `enablePlugin`, matching the order the server uses at
            // startup.
            plugin.onLoad();
            Bukkit.getServer().getPluginManager().enablePlugin(plugin);
            // Logs the plugin name followed by the suffix in index 1, with index 0 passed as the
            // third argument.
            MessageLogger.instance.logToConsole(this.owner.host.pluginName + PluginLoadTask.strings[1], LogLevel.INFO, PluginLoadTask.strings[0]);
            // Enabling can fail without throwing, so the callback checks `isEnabled` first.
            if (plugin.isEnabled()) {
                this.owner.host.onReloaded();
            }
        }
    }
}
