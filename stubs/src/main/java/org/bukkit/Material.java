// Stand-in for the Minecraft server's Bukkit API: item materials.
package org.bukkit;

public enum Material {
	AIR, WATCH;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
