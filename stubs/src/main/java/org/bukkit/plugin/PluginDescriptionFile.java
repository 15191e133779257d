// Stand-in for the Minecraft server's Bukkit API: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml with SnakeYAML; a missing name, version or main becomes the text "null" in this
 * stub, unlike Bukkit, which throws InvalidDescriptionException.
 */
public class PluginDescriptionFile {
	private final String name, version, main;
	private final List<String> commands = new ArrayList<String>();

	public PluginDescriptionFile(InputStream in) {
		Map<?, ?> yml = (Map<?, ?>) new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		if (yml.get("commands") instanceof Map) {
			for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) {
				commands.add(command.toString().toLowerCase());
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getCommands() {
		return commands;
	}
}
