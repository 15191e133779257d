// Stand-in for the Minecraft server's Bukkit API: a world, whose players see its effects.
package org.bukkit;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	/** Every player in this world stands at its spawn, within any radius, so each one sees it. */
	public void playEffect(Location location, Effect effect, int data, int radius) {
		for (CraftPlayer player : ((CraftServer) Bukkit.getServer()).getOnlinePlayers()) {
			if (player.getWorld() == this) {
				player.receive("effect", effect + " " + data + " at " + location);
			}
		}
	}
}
