// Stand-in for the Minecraft server's Bukkit API: world effects.
package org.bukkit;

public enum Effect {
	ENDER_SIGNAL, FLYING_GLYPH
}
