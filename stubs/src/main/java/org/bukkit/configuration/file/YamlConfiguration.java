// Stand-in for the Minecraft server's Bukkit API: a configuration read from and written to a YAML
// file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads YAML into nested maps and writes them back in block style; unlike Bukkit, which logs an
 * error, a top level that is not a map silently loads empty.
 */
public class YamlConfiguration extends FileConfiguration {

	/** A missing or unreadable file gives an empty configuration, as on the server. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				Object loaded = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
				if (loaded instanceof Map) {
					config.copy((Map<?, ?>) loaded, "");
				}
			} catch (Exception e) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
			}
		}
		return config;
	}

	private void copy(Map<?, ?> section, String prefix) {
		for (Map.Entry<?, ?> entry : section.entrySet()) {
			String path = prefix + entry.getKey();
			if (entry.getValue() instanceof Map) {
				copy((Map<?, ?>) entry.getValue(), path + ".");
			} else {
				set(path, entry.getValue());
			}
		}
	}

	@Override
	public void save(File file) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(valuesToSave(), out);
		}
	}
}
