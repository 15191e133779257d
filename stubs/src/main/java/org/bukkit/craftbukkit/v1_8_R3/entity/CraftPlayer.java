// Stand-in for the Minecraft server (CraftBukkit v1_8_R3): an online player. Everything the player
// receives is kept, in order, and printed with the player's name and its kind.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final Inventory inventory;
	private final boolean playedBefore;
	private final EntityPlayer handle = new EntityPlayer(this);
	private final Set<String> hidden = new HashSet<String>();
	private final List<String> received = new ArrayList<String>();
	private World world;

	public CraftPlayer(CraftServer server, String name, World world, Inventory inventory, boolean playedBefore) {
		this.server = server;
		this.name = name;
		this.world = world;
		this.inventory = inventory;
		this.playedBefore = playedBefore;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	/** Lines of the form "kind: text", such as "chat: hello" or "action bar: hello". */
	public List<String> getReceived() {
		return received;
	}

	public void receive(String kind, String text) {
		received.add(kind + ": " + text);
		System.out.println(name + " " + kind + ": " + text);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		receive("chat", message);
	}

	/** An op has every permission node, any other player none. */
	@Override
	public boolean hasPermission(String node) {
		return server.isOp(name);
	}

	@Override
	public void hidePlayer(Player player) {
		if (player != this) {
			hidden.add(player.getName());
		}
	}

	@Override
	public void showPlayer(Player player) {
		hidden.remove(player.getName());
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player.getName());
	}

	@Override
	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	@Override
	public Location getLocation() {
		return world.getSpawnLocation();
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getItemInHand() {
		ItemStack held = inventory.getItem(0);
		return held != null ? held : new ItemStack(Material.AIR, 0);
	}

	@Override
	public void setItemInHand(ItemStack item) {
		inventory.setItem(0, item);
	}

	/** Refused on a channel that the plug-in did not register; control bytes print as dots. */
	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException("Plugin message channel not registered: " + channel);
		}
		receive("plugin message " + channel, new String(message, StandardCharsets.UTF_8).replaceAll("\\p{Cntrl}", "."));
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}
}
