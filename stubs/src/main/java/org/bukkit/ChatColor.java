// Stand-in for the Minecraft server's Bukkit API: the colour codes the plug-ins use.
package org.bukkit;

public enum ChatColor {
	RED('c'), GRAY('7'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
