/*
 * A Bukkit plugin that sets join, quit and first-join welcome messages and the server-list MOTD
 * from config.yml, with commands to reload, set, preview and list the welcome text. onEnable
 * registers this object as its own listener and seeds the config defaults. Handlers and commands
 * read the config at each call, so a reload or /wset applies to the next event. Each configured
 * string has & turned into § for color codes, and %player replaced by the player's name.
 */
package me.ixteVik;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {

	/**
	 * Set when the instance is constructed; only onEnable uses it, while the other methods call
	 * getConfig() each time.
	 */
	FileConfiguration config = getConfig();
	public main plugin;

	@Override
	public void onEnable() {
		Log.info(">Welcome< is now Enabled");
		Bukkit.getPluginManager().registerEvents(this, this);
		File file = new File(this.getDataFolder(), "config.yml");
		if(!file.exists()) {
			getDataFolder().mkdirs();
			try{
				file.createNewFile();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// addDefault with copyDefaults(true) and saveConfig writes missing keys to disk and keeps
		// values already set.
		config.addDefault("Message.ON", true);
		config.addDefault("Message.Prefix", "&6[&2Welcome&6]> ");
		config.addDefault("Message.Welcome", "&7Welcome to &6%player ");
		config.addDefault("Message.Noperm", "&4you don't have the permission (welcome.reload)");
		config.addDefault("Message.wset", "&3Welcome Message define !");
		config.addDefault("Message.Reload", "&2Configuration file reloaded !");
		config.addDefault("JoinMessage.ON", true);
		config.addDefault("JoinMessage.Join", "&o&l&6====&r &2%player has Joined the game &o&l&6====");
		config.addDefault("JoinMessage.Quit", "&o&l&6====&r &4%player has left the game &o&l&6====");
		config.addDefault("Motd", "&k&l||||| &5My Server is the BEST &r&k&l|||||");
		config.options().copyDefaults(true);
		saveConfig();
	}
	@Override
	public void onDisable() {
		Log.info(">Welcome< is now Disabled");
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if(this.getConfig().getBoolean("JoinMessage.ON")) {
			// Example: for player Steve, "&4%player has left" becomes "§4Steve has left".
			e.setQuitMessage(this.getConfig().getString("JoinMessage.Quit").replace('&', '§').replace("%player", p.getName()));
		}
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(this.getConfig().getBoolean("JoinMessage.ON")) {
			e.setJoinMessage(this.getConfig().getString("JoinMessage.Join").replace('&', '§').replace("%player", p.getName()));
		}
		if(this.getConfig().getBoolean("Message.ON")) {
			// The welcome is broadcast to everyone, but only on a player's first join.
			if(!p.hasPlayedBefore()) {
				Bukkit.broadcastMessage(this.getConfig().getString("Message.Welcome").replace('&', '§').replace("%player", p.getName()));
			}
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		CommandSender player = sender;

		// Commands are matched on the label as typed, ignoring case.
		if (commandLabel.equalsIgnoreCase("wreload")) {
			if(player.hasPermission("welcome.reload")) {
				this.reloadConfig();
				player.sendMessage(this.getConfig().getString("Message.Prefix").replace('&', '§') + "§r" + this.getConfig().getString("Message.Reload").replace('&', '§'));	
			}else if(!(player.hasPermission("welcome.reload"))) {
				player.sendMessage(this.getConfig().getString("Message.Prefix").replace('&', '§') + "§r" + this.getConfig().getString("Message.Noperm").replace('&', '§'));
			}
		}
		if(commandLabel.equalsIgnoreCase("wset")) {
			if(player.hasPermission("welcome.set")) {
				if (args.length != 0)  
				{   
					// Each argument gets a trailing space, so args [Hi, %player] are stored as "Hi
					// %player "; %player stays literal until a join fills it in.
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < args.length; i++)
					{
						sb.append(args[i] + " ");
					}
					String welcome = sb.toString();
					this.getConfig().set("Message.Welcome", welcome);
					this.saveConfig();
					player.sendMessage(this.getConfig().getString("Message.Prefix").replace('&', '§') + "§r" + this.getConfig().getString("Message.wset").replace('&', '§'));
				}else{
					// With no arguments the sender gets a usage hint and nothing is saved.
					player.sendMessage(this.getConfig().getString("Message.Prefix").replace('&', '§') + "§c/wset (Welcome to my server §7%player§c)");
				}
			}
		}
		if(commandLabel.equalsIgnoreCase("wsee")) {
			// Previews the welcome text with the sender's own name in place of %player.
			player.sendMessage(this.getConfig().getString("Message.Prefix").replace('&', '§') + "§r" + this.getConfig().getString("Message.Welcome").replace('&', '§').replace("%player", player.getName()));
		}
		if(commandLabel.equalsIgnoreCase("whelp")) {
			player.sendMessage(this.getConfig().getString("Message.Prefix").replace('&', '§') + "§r" + "§c/wset, /wreload, /wsee ");
		}
		// Returning true for every label means Bukkit never shows the plugin.yml usage text.
		return true;
	}

	@EventHandler
	public void motd(ServerListPingEvent e) {
		// Read on each server-list ping, so a reloaded Motd shows without a restart.
		e.setMotd(this.getConfig().getString("Motd").replace('&', '§'));
	}
}
