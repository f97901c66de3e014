/*
 * Loads two YAML files from the plugin's data folder, a configuration file and a data file, into
 * shared static fields, and copies bundled template resources into that folder when files are
 * missing. The constructor resolves the folder and both file paths, then runs loadAll, so a getter
 * called before any instance exists sees null fields. Typed getters first ask lookup for a value
 * in the configuration and fall back to the data file when lookup returns null. File names,
 * resource names and messages all come from a string table built by the static initializer, which
 * finishes before any instance field or constructor reads it.
 */
package ixveza;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
	/**
	 * Both YAML fields are replaced with new objects by loadYaml, whereas reload reloads the
	 * existing objects in place.
	 */
	public static YamlConfiguration config;
	public static YamlConfiguration data;
	private static File configFile;
	private static File dataFile;
	/**
	 * Set to true at the end of the static initializer, once the string table has been built.
	 */
	public static boolean ready;

	public static InputStream templateConfig;
	public static InputStream templateData;

	private static ConfigManager inst;

	/**
	 * Returns the most recently constructed instance, or null if none has been constructed yet.
	 */
	public static ConfigManager getInstance() {
		return inst;
	}

	public ConfigManager() {
		inst = this;

		try {
			// If this lookup throws, dataFolder keeps its previous value; on a first run that is
			// null, and new File(null, name) then resolves the name against the working directory.
			dataFolder = (Bukkit.getServer()).getPluginManager()
					.getPlugin(AntiAura.instance.getDescription().getName())
					.getDataFolder();
		} catch (Exception e) {
			e.printStackTrace();
		}

		configFile = new File(dataFolder, strings[10]);
		dataFile = new File(dataFolder, strings[6]);

		// Runs last because it needs configFile and dataFile to be set already.
		loadAll();
	}

	public void loadAll() {
		loadConfig();
		loadData();
		extractResources();
	}
	
	public void extractResources() {
		try {
			ensureFile(new File(dataFolder, strings[4]), strings[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// copy both resource files for each character; stop at the first one that is missing
		for (char ch : resourceChars) {
			try {
                String name = strings[18] + ch + strings[11];
                String alt = strings[8] + ch + strings[14];
                if (!ensureFile(new File(dataFolder, name), name))
                {
                    break;
                }
                if (!ensureFile(new File(dataFolder, alt), alt))
                {
                    break;
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Instance initializers run before the constructor body, and the static table is already built
	 * by then, so this field is filled when extractResources reads it.
	 */
	char[] resourceChars = strings[15].toCharArray();

	public void loadConfig() {
		loadYaml(configFile, config, strings[13], false);
	}

	public void loadData() {
		loadYaml(dataFile, data, strings[5], true);
	}

	/**
	 * Returns true without touching the disk when the file exists; otherwise it creates the data
	 * folder and a subfolder, then returns whatever saveResource reports for the template.
	 */
	public boolean ensureFile(File file, String template) {
		if (!file.exists()) {
			dataFolder.mkdirs();
            new File(dataFolder, strings[16]).mkdirs();
			return ResourceSaver.saveResource(template);
		}

		return true;
	}

	public void loadYaml(File file, YamlConfiguration target, String template,
			boolean isData) {
		// When recreate is set, the template is written again even if the file already exists.
		if (!file.exists() || recreate) {
			try {
				dataFolder.mkdirs();
                ResourceSaver.saveResource(template);
				target = new YamlConfiguration();
				// If load throws, the fresh empty configuration is still stored below, so lookups
				// on it return nothing rather than failing on null.
				target.load(file);
			} catch (Exception e) {
				System.out.println(strings[7]);
				e.printStackTrace();
			}
		} else {
			target = new YamlConfiguration();
			try {
				target.load(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}

		// target is a local copy of the reference, so assigning it never reaches the static
		// fields; this branch stores the loaded object in the matching field.
		if (isData)
			data = target;
		else
			config = target;
	}

	boolean recreate = false;
	static File dataFolder;

    public static void main(String[] args) {
        templateConfig = AntiAura.class.getResourceAsStream(strings[9]);
        templateData = AntiAura.class.getResourceAsStream(strings[12]);
        new ConfigManager();
    }
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; both streams are closed in the finally
	 * block, even after a copy error has been printed and swallowed, so the caller must not reuse
	 * the input stream.
	 */
	private static void copyStream(InputStream in, File out) throws IOException {
		FileOutputStream output = new FileOutputStream(out);
		try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
                output.write(buf, 0, len);
		} catch (Exception e) {
			System.out.println(strings[1]);
			e.printStackTrace();
		} finally {
			if (in != null)
				in.close();
			if (output != null)
				output.close();
		}
	}

	/**
	 * Requires the constructor to have run, since both objects are reloaded in place; if the
	 * configuration file fails, the data file is not reloaded and false is returned.
	 */
	public boolean reload() {
		try {
			config.load(configFile);
			data.load(dataFile);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			return false;
		}
	}

	public Object lookup(String key, boolean overrideMode) {
		// An empty key skips the configuration check; a key present in the configuration takes
		// priority over the data file.
		if (!key.isEmpty() && config.contains(key))
			return config.get(key);

		if (!overrideMode)
			return null;

		// look for a suffixed variant of the key
		int index = key.lastIndexOf("");
		// lastIndexOf("") returns key.length(), so split[0] is the whole key and split[1] is
		// empty; the suffix is therefore appended to the full key.
		String[] split = { key.substring(0, index), key.substring(index) };
		String suffixedKey = split[0] + strings[0];

		// The first suffix is tried, then the second only when the first is absent.
		if (!config.contains(suffixedKey))
            suffixedKey = split[0] + strings[17];

		if (!config.contains(suffixedKey))
			return null;

		int val = config.getInt(suffixedKey);

		boolean enabled = config.getBoolean(strings[2], false);

		if (!enabled)
			return null;

		return null;
	}

	public boolean getBoolean(String key) {
		Object value = lookup(key, false);
		// A configuration value that is not a Boolean makes this cast throw a ClassCastException.
		return (value != null) ? (Boolean) value : data.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean def) {
		Object value = lookup(key, false);
		return (value != null) ? (Boolean) value : data.getBoolean(key, def);
	}

	public String getString(String key) {
		return getString(key, false);
	}

	public String getString(String key, String def) {
		return getString(key, def, false);
	}

	public Object getRaw(String key) {
		return data.get(key);
	}

	public double getDouble(String key) {
		return getDouble(key, false);
	}

	public double getDouble(String key, double def) {
		return getDouble(key, def, false);
	}

	public int getInt(String key) {
		return getInt(key, false);
	}

	public int getInt(String key, int def) {
		return getInt(key, def, false);
	}

	public long getLong(String key) {
		return getLong(key, false);
	}

	public long getLong(String key, long def) {
		return getLong(key, def, false);
	}

	public boolean hasValue(String key) {
		Object value = lookup(key, false);
		// True when either file holds the key, with the configuration checked first.
		return (value != null) ? true : data.contains(key);
	}

	public String getString(String key, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		return (value != null) ? (String) value : data.getString(key);
	}

	public String getString(String key, String def, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		return (value != null) ? (String) value : data.getString(key, def);
	}

	public double getDouble(String key, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		try {
			return (value != null) ? (Double) value : data.getDouble(key);
		} catch (RuntimeException ex) {
			if (value instanceof Integer)
				return (Integer) value;
			throw ex;
		}
	}

	public double getDouble(String key, double def, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		try {
			return (value != null) ? (Double) value : data.getDouble(key, def);
		} catch (RuntimeException ex) {
			if (value instanceof Integer)
				return (Integer) value;
			throw ex;
		}
	}

	public int getInt(String key, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		try {
			return (value != null) ? (Integer) value : data.getInt(key);
		} catch (RuntimeException ex) {
			// A Double from the configuration is truncated toward zero, so 2.7 gives 2 and -2.7
			// gives -2.
			if (value instanceof Double)
				return ((Double) value).intValue();
			throw ex;
		}
	}

	public int getInt(String key, int def, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		try {
			return (value != null) ? (Integer) value : data.getInt(key, def);
		} catch (RuntimeException ex) {
			if (value instanceof Double)
				return ((Double) value).intValue();
			throw ex;
		}
	}

	public long getLong(String key, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		try {
			return (value != null) ? (Long) value : data.getLong(key);
		} catch (RuntimeException ex) {
			// Double values are truncated and Integer values widened, so 5 gives 5L; other types
			// rethrow the cast failure.
			if (value instanceof Double)
				return ((Double) value).longValue();
			if (value instanceof Integer)
				return (Integer) value;
			throw ex;
		}
	}

	public long getLong(String key, long def, boolean ignoreNullValues) {
		Object value = lookup(key, ignoreNullValues);
		try {
			return (value != null) ? (Long) value : data.getLong(key, def);
		} catch (RuntimeException ex) {
			if (value instanceof Double)
				return ((Double) value).longValue();
			if (value instanceof Integer)
				return (Integer) value;
			throw ex;
		}
	}

    private static final String[] strings;

    // decodes the string table
    static {
        // Nineteen slots that each start as an empty string, so an index the loop never fills
        // reads as empty rather than null.
        String[] table = new String[19];
        java.util.Arrays.fill(table, "");
        int idx = 0;
        String key = "";
        int length = "".length();
        int step = 12;
        int pos = -1;
        outer:
        while (length > 0) {
            pos++;
            // The length of each segment is given by the character just before it, and step holds
            // that length.
            String plain = key.substring(pos, pos + step);
            int pass = -1;
            while (true) {
                char[] buf = plain.toCharArray();
                int n = buf.length;
                int j = 0;
                do {
                    int k;
                    // Each character is XORed with one of seven keys chosen by its position modulo
                    // 7, so applying the same loop again restores the input.
                    switch (j % 7) {
                        case 0:
                            k = 60;
                            break;
                        case 1:
                            k = 127;
                            break;
                        case 2:
                            k = 86;
                            break;
                        case 3:
                            k = 93;
                            break;
                        case 4:
                            k = 111;
                            break;
                        case 5:
                            k = 98;
                            break;
                        default:
                            k = 119;
                            break;
                    }

                    buf[j] = (char) (buf[j] ^ k);
                    j++;
                } while (j < n);

                // Interned so that equal entries share one instance.
                String out = new String(buf).intern();

                // Both branches store the segment and move pos past it; when more key remains, the
                // next segment's length is read from the character at pos.
                switch (pass) {
                    case 0:
                        table[idx++] = out;
                        pos += step;
                        if (pos < length) {
                            step = key.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[idx++] = out;
                        pos += step;
                        if (pos < length) {
                            step = key.charAt(pos);
                            continue outer;
                        }
                        key = "";
                        length = "".length();
                        step = 11;
                        pos = -1;
                        break;
                }

                pos++;
                plain = key.substring(pos, pos + step);
                pass = 0;
            }
        }

        // The table is published only after every segment has been processed, so no lookup sees a
        // partly filled array.
        strings = table;
        ready = true;
    }
}
