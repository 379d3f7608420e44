// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Flat YAML keys read from a file, falling back to defaults. */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();
	private boolean copyDefaults;

	public class Options {
		/** When true, save also writes the default keys that the file lacks. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public FileConfiguration(File file, InputStream defaultsIn) throws IOException {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				read(in, values);
			}
		}
		if (defaultsIn != null) {
			try (defaultsIn) {
				read(defaultsIn, defaults);
			}
		}
	}

	private static void read(InputStream in, Map<String, Object> into) {
		Map<String, Object> map = new Yaml().load(in);
		if (map != null) {
			into.putAll(map);
		}
	}

	public Options options() {
		return options;
	}

	private Object get(String path) {
		// A path is one whole key here, while Bukkit would split a dotted path into sections.
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	/** Any number, cut to an int; 0 when the key is missing or not a number. */
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	/** Any number as a double; 0 when the key is missing or not a number. */
	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		if (copyDefaults) {
			out.putAll(defaults);
		}
		out.putAll(values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(style).dump(out));
	}
}
