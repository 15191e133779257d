// Stand-in for the Minecraft server's Bukkit API: the command handed to onCommand, which the
// plug-ins only take and never read.
package org.bukkit.command;

public class Command {
}
