// Stand-in for the Minecraft server's Bukkit API: the plugin-message channels each plug-in may send on.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Map<Plugin, Set<String>> outgoing = new HashMap<Plugin, Set<String>>();

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		if (!outgoing.containsKey(plugin)) {
			outgoing.put(plugin, new HashSet<String>());
		}
		outgoing.get(plugin).add(channel);
	}

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.containsKey(plugin) && outgoing.get(plugin).contains(channel);
	}
}
