/*
 * Singleton that keeps a Bukkit plugin's two YAML files: config.yml, seeded with default messages,
 * item texts and world names, and Friends.yml for friend data. setup must run first, because it
 * sets every file handle and configuration field that the getters, save and reload methods use.
 * Save methods write the in-memory configuration to disk and log any IOException instead of
 * throwing it. Reload methods swap in a fresh read from disk, so references obtained earlier from
 * a getter go stale.
 */
package me.ixteVik;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class SettingsManager 
{
	
	private SettingsManager() {};
	
	/**
	 * Eagerly built sole instance; the private constructor stops any other code from creating
	 * more.
	 */
	static SettingsManager instance = new SettingsManager();
	
	Plugin p ;
	
	FileConfiguration config;
	
	File cfile;
	
	FileConfiguration data;
	
	File dfile;
	
	public static SettingsManager getInstance() 
	{
		return instance;
	}
	
	public void setup(Plugin p) 
	{
		//Config File
		
		cfile = new File (p.getDataFolder(), "config.yml");
		
		// Uses the plugin's own loaded configuration, so values already in config.yml win over the
		// defaults added below.
		config = p.getConfig();
		
		config.addDefault("Bungee","no");
		config.addDefault("Prefix","&6[&2HidePlayer&6]> ");
		config.addDefault("Message.Reload","&bConfig File &6Reloaded");
		config.addDefault("Message.Noperm","&4&lYou don't have the permission !");
		
		config.addDefault("Message.HidePlayer.On","&2&lAll &6&lPlayer &2&lHide !!");
		config.addDefault("Message.HidePlayer.Off","&4&lAll &6&lPlayer &4&lShow !!");
		
		config.addDefault("Item.Name","WATCH");
		config.addDefault("Item.ShowPlayer.DisplayName","&2&lShow &4&lPlayer");
		
		config.addDefault("Item.ShowPlayer.Lore1", "&6&l&m=================");
		config.addDefault("Item.ShowPlayer.Lore2", "&4&lClick Here");
		config.addDefault("Item.ShowPlayer.Lore3", "&4&lto Show Player");
		config.addDefault("Item.ShowPlayer.Lore4", "&4&lWorld: &2%world");
		config.addDefault("Item.ShowPlayer.Lore5", "&6&l&m=================");
		
		
		config.addDefault("Item.HidePlayer.DisplayName","&2&lHide &4&lPlayer");
	
		config.addDefault("Item.HidePlayer.Lore1", "&6&l&m=================");
		config.addDefault("Item.HidePlayer.Lore2", "&4&lClick Here");
		config.addDefault("Item.HidePlayer.Lore3", "&4&lto Hide Player");
		config.addDefault("Item.HidePlayer.Lore4", "&4&lWorld: &2&l%world");
		config.addDefault("Item.HidePlayer.Lore5", "&6&l&m=================");
		
		
		//Friends
		config.addDefault("JoinMessageFriends", true);
		config.addDefault("MessageFriends.add", "&2%player is now your Friend");
		config.addDefault("MessageFriends.del", "&2%player isn't your Friend");
		config.addDefault("MessageFriends.FriendListEnabled", "&2FriendsList enabled &7/hp del <Player>");
		config.addDefault("MessageFriends.FriendListDisabled", "&4FriendsList disabled &7/hp add <Player>");
		
		config.addDefault("MessageFriendsOnJoin","&6&l%player is now Connected");
		
		config.addDefault("WorldEnable.1" , "world");
		config.addDefault("WorldEnable.2" , "secondworld");
		config.addDefault("WorldEnable.3" , "Moreworld");
		
		
		// With copyDefaults on, the save below writes every default key missing from the file and
		// keeps any value the user already set.
		config.options().copyDefaults(true); 
		
		
		
		saveConfig();
		
		/*=================== 
		 *	   Data File => Friends
		 *=================== 
		 */
		
		if (!p.getDataFolder().exists()) 
		{
			p.getDataFolder().mkdir();
		};
		
		dfile = new File(p.getDataFolder(), "Friends.yml");
		
		if (!dfile.exists()) 
		{
			try
			{
				// A failure is only logged; loadConfiguration below still runs, and saveData tries
				// to write the file again.
				dfile.createNewFile();
			}
			catch(IOException e) 
			{
				Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not create data.yml!");
			}
		}
		
		data = YamlConfiguration.loadConfiguration(dfile);
		
		data.addDefault("SampleMaker" , "have created this plugin");
		data.addDefault("Friends", "Don't Touch This File");
		
		data.options().copyDefaults(true); 
		
		// Writes the two default keys into Friends.yml straight away.
		saveData();
		
	}
	
	public FileConfiguration getData() 
	{
		return data;
	}
	
	public void saveData() 
	{
		try
		{
			data.save(dfile);
		}
		catch(IOException e) 
		{
			Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save friends.yml!");
		}
	}
	
	public void reloadData() 
	{
		// Replaces the held object, so unsaved friend changes are discarded.
		data = YamlConfiguration.loadConfiguration(dfile);
	}
	
	
	
	
	//Return Config.
	
	public FileConfiguration getConfig() 
	{
		return config;
	}
	
	public void saveConfig() 
	{
		try
		{
			config.save(cfile);
		}
		catch(IOException e) 
		{
			Bukkit.getServer().getLogger().severe(ChatColor.RED + "Could not save config.yml!");
		}
	}
	
	public void reloadConfig() 
	{
		// The new object comes from YamlConfiguration rather than the plugin, so it carries none
		// of the defaults added in setup, and the plugin's getConfig keeps returning the old
		// object.
		config = YamlConfiguration.loadConfiguration(cfile);
	}
	
}
