// Stand-in for the Minecraft server's Bukkit API: the server as plug-ins see it.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	Logger getLogger();

	CommandSender getConsoleSender();
}
