// Stand-in for the Minecraft server's Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Declares a small subset of Bukkit's Player methods.
 */
public interface Player extends CommandSender {
	void hidePlayer(Player player);

	void showPlayer(Player player);

	World getWorld();

	Location getLocation();

	Inventory getInventory();

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	void sendPluginMessage(Plugin source, String channel, byte[] message);

	boolean hasPlayedBefore();
}
