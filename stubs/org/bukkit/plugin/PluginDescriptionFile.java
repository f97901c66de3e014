// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): written for this project's tests and start, not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (YAMLException e) {
            throw new InvalidDescriptionException(e);
        }
        if (!(loaded instanceof Map<?, ?> map)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        name = required(map, "name");
        if (!name.matches("[A-Za-z0-9 _.-]+")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        // Any main class is taken, unlike Bukkit, which rejects one in the org.bukkit package.
        main = required(map, "main");
        version = required(map, "version");
        // Non-map commands, or non-map command values, are ignored here; Bukkit rejects both as
        // the wrong type.
        if (map.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet()) {
                Map<String, Object> props = new LinkedHashMap<>();
                if (e.getValue() instanceof Map<?, ?> p) {
                    p.forEach((k, v) -> props.put(String.valueOf(k), v));
                }
                commands.put(String.valueOf(e.getKey()), props);
            }
        }
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object v = map.get(key);
        if (v == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return v.toString();
    }

    public String getName() { return name; }

    public String getMain() { return main; }

    public String getVersion() { return version; }

    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
