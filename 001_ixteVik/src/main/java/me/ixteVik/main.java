/*
 * Bukkit plugin that lets a player hide every other online player from themselves and show them
 * again, either through the /hp command or by clicking a configured toggle item. The toggle item
 * is rebuilt from config on each command or event, and the hide and show versions differ only in
 * display name and lore. Handlers recognise those versions by display name. Each player's friends
 * list lives under FriendsList.<name> in the data held by the SettingsManager singleton. That list
 * is shown again when the hide item is used. Feedback goes to the action bar through reflection,
 * which depends on nmsver being set in onEnable first.
 */
package me.ixteVik;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class main extends JavaPlugin implements Listener{
/**
 * Read once when the plugin object is built. reloadConfig gives getConfig() a freshly loaded
 * object, so /hp reload sets this field to it again.
 */
FileConfiguration config = this.getConfig();
/**
 * Cleared by sendActionBar whenever sending fails; nothing in sendActionBar sets it back to true,
 * so after one failure it stays false until the class is loaded again.
 */
public static boolean works = true;
/**
 * Last segment of the server implementation's package name, filled in by onEnable; sendActionBar
 * splices it into every reflective class name, so it must be set before any message is sent.
 */
public static  String nmsver;
	
/**
 * Sets up everything the handlers and commands depend on: event registration, the outgoing
 * BungeeCord channel, the SettingsManager singleton and the server package version.
 */
public void onEnable() {
	Logger log = Logger.getLogger("Minecraft");
	log.info("[HidePlayer] V"+this.getDescription().getVersion()+" is now Enable");
  
  Bukkit.getServer().getPluginManager().registerEvents(this, this);
  // The channel has to be registered here because onPlayerJoin later calls sendPluginMessage on
  // "BungeeCord".
  Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
  // Commands and handlers later read friends lists and messages through
  // SettingsManager.getInstance(), so setup must run before any of them fire.
  SettingsManager.getInstance().setup(this);
  
  // Example: a server class in package org.bukkit.craftbukkit.v1_8_R3 gives nmsver "v1_8_R3", the
  // text after the last dot.
  nmsver = Bukkit.getServer().getClass().getPackage().getName();
  nmsver = nmsver.substring(nmsver.lastIndexOf(".")+1);

	}
public void onDisable() {
	Logger log = Logger.getLogger("Minecraft");
	log.info("[HidePlayer] V"+this.getDescription().getVersion()+" is now Disable");
	
}
// Sends an action bar message through the server internals via reflection
public static void sendActionBar(Player player, String message){
    // Builds a chat packet by class name for the running version, then digs from the CraftPlayer
    // through getHandle and the playerConnection field to sendPacket. Any lookup failure lands in
    // the catch below.
    try {
        Class<?> craftPlayerClass = Class.forName("org.bukkit.craftbukkit."+nmsver+".entity.CraftPlayer");
        Object packet = null;
        Class<?> packetPlayOutChatClass = Class.forName("net.minecraft.server."+nmsver+".PacketPlayOutChat");
        Class<?> packetClass = Class.forName("net.minecraft.server."+nmsver+".Packet");
        // Version names starting with v1_8_ other than v1_8_R1, such as v1_8_R3, build a
        // ChatComponentText directly. Every other version, v1_8_R1 included, goes through
        // ChatSerializer with JSON text.
        if(!nmsver.equalsIgnoreCase("v1_8_R1") && nmsver.startsWith("v1_8_")){
            Class<?> chatComponentTextClass = Class.forName("net.minecraft.server."+nmsver+".ChatComponentText");
            Class<?> chatComponentClass = Class.forName("net.minecraft.server."+nmsver+".IChatBaseComponent");
            Object component = chatComponentTextClass.getConstructor(String.class).newInstance(message);
            // Passes 2 as the packet's chat position byte, the same value used in the JSON branch.
            packet = packetPlayOutChatClass.getConstructor(chatComponentClass, Byte.TYPE).newInstance(component, (byte)2);
              }else{
            Class<?> chatSerializerClass = Class.forName("net.minecraft.server."+nmsver+".ChatSerializer");
            Class<?> chatComponentClass = Class.forName("net.minecraft.server."+nmsver+".IChatBaseComponent");
            Method fromJson = chatSerializerClass.getDeclaredMethod("a", String.class);
            // Backslashes are escaped before quotes, so the quote escapes are not doubled.
            // Example: He said "hi" becomes {"text": "He said \"hi\""}.
            Object component = fromJson.invoke(chatSerializerClass, "{\"text\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            packet = packetPlayOutChatClass.getConstructor(chatComponentClass, Byte.TYPE).newInstance(component, (byte)2);
              }
        // getDeclaredMethod and getDeclaredField look only at the exact runtime classes, so these
        // names must exist on those classes themselves, not on a superclass.
        Method getHandle = craftPlayerClass.getDeclaredMethod("getHandle");
        Object handle = getHandle.invoke(player);
        Field connectionField = handle.getClass().getDeclaredField("playerConnection");
        Object connection = connectionField.get(handle);
        Method sendPacket = connection.getClass().getDeclaredMethod("sendPacket", packetClass);
        sendPacket.invoke(connection, packet);
    } catch (Exception ex){
        // A failure is only printed and recorded in works. The caller gets no exception and the
        // player sees no message.
        ex.printStackTrace();
        works = false;
          }
      }	
/**
 * Dispatches /hp subcommands by argument count: one argument for reload, on, off, credit, help,
 * give and nofriends, and two for add and del. Each branch that does its work returns true.
 */
public boolean onCommand(CommandSender sender,Command cmd,String commandlabel, String[] args) {

        // Only players can run this command; any other sender is refused.
        if (!(sender instanceof Player)) {
                sender.sendMessage("§cthis command is only for players");
                return true;
        }
        Player p = (Player) sender;
                // Compares the label the player actually typed, so an alias other than "hp" skips
                // every branch and reaches the final return false.
                if (commandlabel.equalsIgnoreCase("hp")) {
                        if (args.length == 0) {
                        // This branch does not return, so after the hint the method reaches the
                        // final return false as well.
                        p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§c§l try /hp <reload,help,on,off,cretit>");
                }
                        if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            // The order matters. reloadConfig reloads the plugin's own config, the
                            // field is pointed at the new object, and SettingsManager reloads its
                            // own data. Without the second step, give and nofriends would keep
                            // reading the old values.
                            if(p.hasPermission("hideplayer.reload")) {
                                this.reloadConfig(); 	  
                                config = getConfig();
                                SettingsManager.getInstance().reloadConfig();
                                sendActionBar(p,getConfig().getString("Message.Reload").replace('&', '§'));                                         
                        }
                            else {
                              // Unlike on and off, a missing permission here is reported to the
                              // player.
                              sendActionBar(p, (getConfig().getString("Message.Noperm").replace('&', '§')));
                        }
                            return true;
                }
                        
                else {
                        // Accepts either the specific node or the wildcard node hideplayer.*.
                        // Friends lists are not consulted here, so every online player is hidden.
                        if (args[0].equalsIgnoreCase("on")) {
                                // Without permission this returns true and sends no message. With
                                // permission, the action bar is sent once after the loop.
                                if(p.hasPermission("hideplayer.on") || (p.hasPermission("hideplayer.*")))
                                {
                             for(Player pl : Bukkit.getOnlinePlayers()) {
                                p.hidePlayer(pl);
                                }
                                sendActionBar(p,getConfig().getString("Message.HidePlayer.On").replace('&', '§')); 		 
                                return true;
                        }
                                else
                                {
                                        return true;
                               }
                       }
                        				
                else {
                        // Mirrors the on branch by calling showPlayer for every online player.
                        // Friends lists play no part here either.
                        if (args[0].equalsIgnoreCase("off")) {
                                 if (p.hasPermission("hideplayer.off")|| (p.hasPermission("hideplayer.*"))) {
                              for(Player pl : Bukkit.getOnlinePlayers()) {
                                 p.showPlayer(pl);
                            }
                                 sendActionBar(p,getConfig().getString("Message.HidePlayer.Off").replace('&', '§'));        
                                 return true;
                          }
                                 else
                                 {
                                   return true;
                                }
                          }
                        				
                else {
                        // No permission check; any player can run this.
                        if (args[0].equalsIgnoreCase("credit")) {
                                p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m===================================");
                                p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l    Plugin Wrote by §2§lRedFox");
                                p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l             Hide Player          ");
                                p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m===================================");
                                
                                return true;
                        }
                        				
                else {
                        // "h" is accepted as a short form. Like credit, it needs no permission.
                        if (args[0].equalsIgnoreCase("help") || (args[0].equalsIgnoreCase("h"))) {
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m=====================================");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§ladd <Player>     ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§ldel <Player>     ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lnofriends,nf     ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lon               ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§loff              ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lreload           ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lgive,g           ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lcredit           ");
                              p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m=====================================");
                              
                              return true;
                              }
                        				
                 else {
                        // When the permission is missing, this condition is false and control
                        // falls through to the nofriends test and then to return false.
                        if ((args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("g")) && (p.hasPermission("hideplayer.give")|| (p.hasPermission("hideplayer.*")))) 
                        {
                        // The current world name fills each %world placeholder in the lore.
                        // Example: "Works in %world" in world lobby becomes "Works in lobby".
                        String World1 = p.getWorld().getName();
                        String name =config.getString("Item.Name");
                        List<String> lore = new ArrayList<String>();
                        // The material comes from the Item.Name config key, so it must be a name
                        // that Material.getMaterial recognises.
                        ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
		              
                        ItemMeta magicClockMeta = magicClock.getItemMeta();
                        magicClockMeta.setDisplayName(config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
                        lore.add(config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
                        lore.add(config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
                        lore.add(config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
                        lore.add(config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
                        lore.add(config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
                        
                        magicClockMeta.setLore(lore);
			            magicClock.setItemMeta(magicClockMeta);
			            p.getInventory().addItem(magicClock);
			            return true;
                 }
                 	
                 else {
                 // Only acts when the player's world matches one of the eighteen WorldEnable
                 // entries. In any other world the command falls through to return false without a
                 // message.
                 if ((args[0].equalsIgnoreCase("nofriends") || args[0].equalsIgnoreCase("nf")) && (p.hasPermission("hideplayer.friends")|| (p.hasPermission("hideplayer.*"))))
                 {
                          // Keys that are absent give null. equalsIgnoreCase(null) is false, so an
                          // unset slot never matches any world.
                          String s1 = config.getString("WorldEnable.1");
                          String s2 = config.getString("WorldEnable.2");
                          String s3 = config.getString("WorldEnable.3");
                          String s4 = config.getString("WorldEnable.4");
                          String s5 = config.getString("WorldEnable.5");
                          String s6 = config.getString("WorldEnable.6");
                          String s7 = config.getString("WorldEnable.7");
                          String s8 = config.getString("WorldEnable.8");
                          String s9 = config.getString("WorldEnable.9");
                          String s10 = config.getString("WorldEnable.10");
                          String s11 = config.getString("WorldEnable.11");
                          String s12 = config.getString("WorldEnable.12");
                          String s13 = config.getString("WorldEnable.13");
                          String s14 = config.getString("WorldEnable.14");
                          String s15 = config.getString("WorldEnable.15");
                          String s16 = config.getString("WorldEnable.16");
                          String s17 = config.getString("WorldEnable.17");
                          String s18 = config.getString("WorldEnable.18");
                          
                          
                          
                          String World1 = p.getWorld().getName();
                           if (World1.equalsIgnoreCase(s1) || World1.equalsIgnoreCase(s2) || World1.equalsIgnoreCase(s3) || World1.equalsIgnoreCase(s4) || World1.equalsIgnoreCase(s5) || World1.equalsIgnoreCase(s6) || World1.equalsIgnoreCase(s7) || World1.equalsIgnoreCase(s8) || World1.equalsIgnoreCase(s9) || World1.equalsIgnoreCase(s10) || World1.equalsIgnoreCase(s11) || World1.equalsIgnoreCase(s12) || World1.equalsIgnoreCase(s13) || World1.equalsIgnoreCase(s14)|| World1.equalsIgnoreCase(s15) || World1.equalsIgnoreCase(s16) || World1.equalsIgnoreCase(s17) || World1.equalsIgnoreCase(s18))
                           {
                                for(Player pl : Bukkit.getOnlinePlayers()) {
                                p.hidePlayer(pl);
                                }
                                sendActionBar(p,getConfig().getString("Message.HidePlayer.On").replace('&', '§')); 
                                return true;
                            }
                        }
                 }
                 }
                 }
                 }
                 }
                 }
                        }
                        else if (args.length == 2) {
                  // Needs any one of the add, friends or wildcard permissions. Without one, or
                  // with an offline target, the method ends at return false.
                  if (args[0].equalsIgnoreCase("add")) 
			  {
                      if (p.hasPermission("hideplayer.add") || p.hasPermission("hideplayer.friends") || (p.hasPermission("hideplayer.*")))
			  {
				  // getPlayerExact needs the full online name, but any letter case is accepted.
				  // The stored entry uses target.getName(), so it keeps the server's spelling.
				  Player target = Bukkit.getPlayerExact(args[1]);				   
				      if(target != null){  
                         p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+getConfig().getString("MessageFriends.add").replace('&', '§').replace("%player",target.getName()));
                         
                         // Reads the list, appends and writes it back before saving. Adding
                         // someone already listed stores a second copy, because List.add does not
                         // check for duplicates.
                         List<String> list = SettingsManager.getInstance().getData().getStringList("FriendsList." + p.getName());
                         list.add(target.getName());
                         SettingsManager.getInstance().getData().set("FriendsList." + p.getName(), list);
                         SettingsManager.getInstance().saveData();
                         return true;
               }
                         else {
                         p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§cthis player is not online");
    
                       }
                  }
			}
                 	
                 else {
                  // Same permission shape as add, with hideplayer.del in place of hideplayer.add.
                  // The target must also be online to be removed.
                  if (args[0].equalsIgnoreCase("del")) 
			  {
                      if (p.hasPermission("hideplayer.del") || p.hasPermission("hideplayer.friends") || (p.hasPermission("hideplayer.*")))
			  {
				  Player target = Bukkit.getPlayerExact(args[1]);				   
				      if(target != null){   
                        
                        p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+getConfig().getString("MessageFriends.del").replace('&', '§').replace("%player",target.getName()));
                        List<String> list = SettingsManager.getInstance().getData().getStringList("FriendsList." + p.getName());
                        // List.remove(Object) drops only the first matching entry. With duplicates
                        // from add, one copy is left. A name not in the list leaves it unchanged,
                        // but the success message is still sent.
                        list.remove(target.getName());
                         SettingsManager.getInstance().getData().set("FriendsList." + p.getName(), list);
                         SettingsManager.getInstance().saveData();
                         return true;
				   }
				  else {
					  p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r"+"§cthis player is not online");
				
                  }
			}						
		}
	}
}
}
        // Every command that was carried out returned true earlier. The rest, such as an unknown
        // subcommand, ends here, and a false result makes Bukkit print the command's usage text.
        return false;
}

  
/**
 * Toggles visibility when a player clicks with a hide or show item in hand. The hide item hides
 * everyone, then shows friends again and swaps in the show item. The show item reverses this. Both
 * paths start a short particle effect.
 */
@EventHandler
public void onPlayerInteract(PlayerInteractEvent e) {
	
	Player p = e.getPlayer();
    String World1 = p.getWorld().getName();
    String name =config.getString("Item.Name");
    List<String> lore = new ArrayList<String>();
    List<String> lore2 = new ArrayList<String>();
    
    // Both versions are rebuilt with the current world's lore so that removeItem below can match
    // the copy the player holds.
    ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
    ItemMeta magicClockMeta = magicClock.getItemMeta();
    magicClockMeta.setDisplayName(config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
    lore.add(config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
       
    magicClockMeta.setLore(lore);
    magicClock.setItemMeta(magicClockMeta);
    
    
    ItemStack magicClock2 = new ItemStack(Material.getMaterial(name), 1);
    ItemMeta magicClockMeta2 = magicClock2.getItemMeta();
    magicClockMeta2.setDisplayName(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'));
    lore2.add(config.getString("Item.ShowPlayer.Lore1").replace('&', '§').replace("%world", World1));
    lore2.add(config.getString("Item.ShowPlayer.Lore2").replace('&', '§').replace("%world", World1));
    lore2.add(config.getString("Item.ShowPlayer.Lore3").replace('&', '§').replace("%world", World1));
    lore2.add(config.getString("Item.ShowPlayer.Lore4").replace('&', '§').replace("%world", World1));
    lore2.add(config.getString("Item.ShowPlayer.Lore5").replace('&', '§').replace("%world", World1));
    magicClockMeta2.setLore(lore2);
    magicClock2.setItemMeta(magicClockMeta2);
    
	
	// Only the four click actions count; PHYSICAL actions such as stepping on a plate are ignored.
	if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
        // The clock is recognised by display name alone, compared without regard to case. An empty
        // hand or an item with no display name is neither clock.
        if (!e.getPlayer().getItemInHand().hasItemMeta() || !e.getPlayer().getItemInHand().getItemMeta().hasDisplayName()) return;
        // The config name is converted from & codes before comparing. Example: "&aHide" becomes
        // "§aHide", which must equal the held item's name, ignoring case.
        if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(config.getString("Item.HidePlayer.DisplayName").replace('&', '§')))
	 {
	  // Hides every online player first so that the loop below can show only those on the friends
	  // list.
	  for(Player pl : Bukkit.getOnlinePlayers()) {
	p.hidePlayer(pl);
	  }
		for(Player pn : Bukkit.getOnlinePlayers()) {
		     // The list is read again for each online player. Each player counted sends one of the
		     // two messages, so with five players online the user gets five lines in total.
		     final List<String> friends = SettingsManager.getInstance().getData().getStringList("FriendsList." + p.getName());
	           if (friends.contains(pn.getName())) {
				    		  p.showPlayer(pn);
				    		  p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+getConfig().getString("MessageFriends.FriendListEnabled").replace('&', '§'));
    
       }
			 if (!friends.contains(pn.getName())) {
					    	  p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+getConfig().getString("MessageFriends.FriendListDisabled").replace('&', '§'));
	  }
		}
       // The matching hide item is removed, and then the hand is set to the show item. The hand
       // slot ends up holding the show version.
       p.getInventory().removeItem(magicClock);
    	p.setItemInHand(magicClock2);
    	sendActionBar(p,getConfig().getString("Message.HidePlayer.On").replace('&', '§')); 
		        				
// The repeating task plays particles at the player's position from the first tick on. The delayed
// task plays twenty more pairs at once and then cancels the repeating task by its id.
final BukkitScheduler scheduler = Bukkit.getScheduler();
final int task = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
public void run() {
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 5, 10);
		p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 7, 10);
						
	}
}, 0l, 0l);

// With a delay of 0 this runs on a following tick. The repeating effect therefore lasts only that
// long, and cancelling the task needs the id kept in task.
scheduler.scheduleSyncDelayedTask(this, new Runnable() {
        public void run() {
        	for(int i = 0; i < 20; i++){
		p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 7, 10);
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 5, 10);
						}
            scheduler.cancelTask(task);
	  }
			}, 0l);
  
	return;
}
// Reached only when the held item is not the hide item. It shows every online player and swaps the
// show item back to the hide item. Friends lists are not needed here.
if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'))){
	  for(Player pl : Bukkit.getOnlinePlayers()) {
		 p.showPlayer(pl);
	  }
        p.getInventory().removeItem(magicClock2);
    	p.setItemInHand(magicClock);
    	sendActionBar(p,getConfig().getString("Message.HidePlayer.Off").replace('&', '§'));
		       
	// Same two-task pattern as the hide path, but with smaller effect data values.
	final BukkitScheduler scheduler = Bukkit.getScheduler();
	final int task = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
	  public void run() {
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1, 2);
		p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 1, 2);
          }
	}, 0l, 0l);
	scheduler.scheduleSyncDelayedTask(this, new Runnable() {
         public void run() {
        	for(int i = 0; i < 20; i++){
		p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 1, 2);
		p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1, 2);
					}
            scheduler.cancelTask(task);
				}
	   }, 0l);
	return;
}
}
}

/**
 * On join, gives the hide item in enabled worlds. If JoinMessageFriends is on, it lists the
 * player's friends and, when Bungee is enabled, tells each online listed friend about the join.
 */
@EventHandler 
public void onPlayerJoin(PlayerJoinEvent e) {
	
	Player player = e.getPlayer();
    String World1 = player.getWorld().getName();
    String name =config.getString("Item.Name");
    List<String> lore = new ArrayList<String>();
    
    // Join does not check whether the player already holds a hide item, so each join in an enabled
    // world adds one more.
    ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
		              
    ItemMeta magicClockMeta = magicClock.getItemMeta();
    magicClockMeta.setDisplayName(config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
    lore.add(config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
    lore.add(config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
       
    magicClockMeta.setLore(lore);
    magicClock.setItemMeta(magicClockMeta);

  
	// Same eighteen-slot world list as nofriends; an unset slot yields null and never matches.
	String s1 = config.getString("WorldEnable.1");
    String s2 = config.getString("WorldEnable.2");
    String s3 = config.getString("WorldEnable.3");
    String s4 = config.getString("WorldEnable.4");
    String s5 = config.getString("WorldEnable.5");
    String s6 = config.getString("WorldEnable.6");
    String s7 = config.getString("WorldEnable.7");
    String s8 = config.getString("WorldEnable.8");
    String s9 = config.getString("WorldEnable.9");
    String s10 = config.getString("WorldEnable.10");
    String s11 = config.getString("WorldEnable.11");
    String s12 = config.getString("WorldEnable.12");
    String s13 = config.getString("WorldEnable.13");
    String s14 = config.getString("WorldEnable.14");
    String s15 = config.getString("WorldEnable.15");
    String s16 = config.getString("WorldEnable.16");
    String s17 = config.getString("WorldEnable.17");
    String s18 = config.getString("WorldEnable.18");
	
                      
           if (World1.equalsIgnoreCase(s1) || World1.equalsIgnoreCase(s2) || World1.equalsIgnoreCase(s3) || World1.equalsIgnoreCase(s4) || World1.equalsIgnoreCase(s5) || World1.equalsIgnoreCase(s6) || World1.equalsIgnoreCase(s7) || World1.equalsIgnoreCase(s8) || World1.equalsIgnoreCase(s9) || World1.equalsIgnoreCase(s10) || World1.equalsIgnoreCase(s11) || World1.equalsIgnoreCase(s12) || World1.equalsIgnoreCase(s13) || World1.equalsIgnoreCase(s14) || World1.equalsIgnoreCase(s15) || World1.equalsIgnoreCase(s16) || World1.equalsIgnoreCase(s17) || World1.equalsIgnoreCase(s18))
        {
           e.getPlayer().getInventory().addItem(magicClock);
        }
   
        // getBoolean gives false for a missing key, so the whole friends block is skipped then.
        if(config.getBoolean("JoinMessageFriends")) { 
   
        	player.sendMessage(getConfig().getString("Prefix").replace('&', '§')+" == Friends List ==");
            final List<String> friends = SettingsManager.getInstance().getData().getStringList("FriendsList." + player.getName());
            // Each stored name is printed indented in grey italics, duplicates included.
            for (String pla : friends) 
            player.sendMessage(ChatColor.GRAY +"                     "+ ChatColor.ITALIC + pla);
            // A plain substring test that is case-sensitive: "yes" and "yes!" pass, "Yes" does
            // not. A missing Bungee key gives null here, and the call fails.
            if(config.getString("Bungee").contains("yes")) {
            // The payload written to the BungeeCord channel holds only the UTF string Connect.
            ByteArrayDataOutput out = ByteStreams.newDataOutput();
            out.writeUTF("Connect");
            player.sendPluginMessage(this, "BungeeCord", out.toByteArray());
            for (String pla : friends) 
            { 
            	// Listed friends are told whether or not they list this player in return.
            	Player friend = Bukkit.getPlayerExact(pla);
            	if (friend != null) {
            	// This template comes from SettingsManager's config, not from this plugin's
            	// getConfig(). %player is replaced with the joining player's name.
            	friend.sendMessage(SettingsManager.getInstance().getConfig().getString("MessageFriendsOnJoin").replace('&', '§').replace("%player", player.getName()));
            	}
    		} 
          }
        }
   }
/**
 * Cancels the drop of any item whose display name contains the show name or the hide name, checked
 * in that order.
 */
@EventHandler
public void onPlayerdrop(PlayerDropItemEvent e) {
	Item item = e.getItemDrop();
    // The test uses contains, not equals, so any item whose name includes a configured clock name
    // cannot be dropped either. An item with no display name can always be dropped.
    if (!item.getItemStack().hasItemMeta() || !item.getItemStack().getItemMeta().hasDisplayName()) return;
    if (item.getItemStack().getItemMeta().getDisplayName().contains(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§')))
	{
	e.setCancelled(true);
    }
    else if (item.getItemStack().getItemMeta().getDisplayName().contains(config.getString("Item.HidePlayer.DisplayName").replace('&', '§')))
	{
	e.setCancelled(true);
    }

}
/**
 * Runs on every move event. Outside the enabled worlds it strips a hide or show item from the
 * inventory and shows all players again. Inside them it does nothing.
 */
@EventHandler
public void OnMove(PlayerMoveEvent e)
{
Player p = e.getPlayer();
String World1 = p.getWorld().getName();
String name =config.getString("Item.Name");
List<String> lore = new ArrayList<String>();
List<String> lore2 = new ArrayList<String>();

// The lore carries the current world name through %world. An item built in another world has
// different lore, so contains and removeItem only match items built for the world the player is in
// now.
ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
ItemMeta magicClockMeta = magicClock.getItemMeta();
magicClockMeta.setDisplayName(config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
lore.add(config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
       
magicClockMeta.setLore(lore);
magicClock.setItemMeta(magicClockMeta);

ItemStack magicClock2 = new ItemStack(Material.getMaterial(name), 1);
ItemMeta magicClockMeta2 = magicClock2.getItemMeta();
magicClockMeta2.setDisplayName(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'));
lore2.add(config.getString("Item.ShowPlayer.Lore1").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore2").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore3").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore4").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore5").replace('&', '§').replace("%world", World1));
magicClockMeta2.setLore(lore2);
magicClock2.setItemMeta(magicClockMeta2);

String s1 = config.getString("WorldEnable.1");
String s2 = config.getString("WorldEnable.2");
String s3 = config.getString("WorldEnable.3");
String s4 = config.getString("WorldEnable.4");
String s5 = config.getString("WorldEnable.5");
String s6 = config.getString("WorldEnable.6");
String s7 = config.getString("WorldEnable.7");
String s8 = config.getString("WorldEnable.8");
String s9 = config.getString("WorldEnable.9");
String s10 = config.getString("WorldEnable.10");
String s11 = config.getString("WorldEnable.11");
String s12 = config.getString("WorldEnable.12");
String s13 = config.getString("WorldEnable.13");
String s14 = config.getString("WorldEnable.14");
String s15 = config.getString("WorldEnable.15");
String s16 = config.getString("WorldEnable.16");
String s17 = config.getString("WorldEnable.17");
String s18 = config.getString("WorldEnable.18");
                  

  
// In an enabled world the handler returns here, so moving inside those worlds never touches the
// items or visibility.
if (World1.equalsIgnoreCase(s1) || World1.equalsIgnoreCase(s2) || World1.equalsIgnoreCase(s3) || World1.equalsIgnoreCase(s4) || World1.equalsIgnoreCase(s5) || World1.equalsIgnoreCase(s6) || World1.equalsIgnoreCase(s7) || World1.equalsIgnoreCase(s8) || World1.equalsIgnoreCase(s9) || World1.equalsIgnoreCase(s10) || World1.equalsIgnoreCase(s11) || World1.equalsIgnoreCase(s12) || World1.equalsIgnoreCase(s13) || World1.equalsIgnoreCase(s14) || World1.equalsIgnoreCase(s15) || World1.equalsIgnoreCase(s16) || World1.equalsIgnoreCase(s17) || World1.equalsIgnoreCase(s18))
	
{
return;	
}
else if (p.getInventory().contains(magicClock2))
{
// Inventory.contains(ItemStack) needs the type, meta and amount to match. The rebuilt stack has
// amount 1, so it matches a single held item. Only one of the two branches runs per event.
p.getInventory().removeItem(magicClock2);
for(Player pl : Bukkit.getOnlinePlayers()) 
p.showPlayer(pl);

}
else if (p.getInventory().contains(magicClock))
{
// Reached only when no show item matched, so a player holding both versions loses only the show
// item on this move.
p.getInventory().removeItem(magicClock);
for(Player pl : Bukkit.getOnlinePlayers()) 
p.showPlayer(pl);
}
}
/**
 * On quit, shows all players again and strips both item versions. The removal sits inside the
 * per-player loop, so it only runs when getOnlinePlayers is not empty. Repeating it is harmless
 * once nothing matches.
 */
@EventHandler
public void onQuit(PlayerQuitEvent e){



Player p = e.getPlayer();
String World1 = p.getWorld().getName();
String name =config.getString("Item.Name");
List<String> lore = new ArrayList<String>();
List<String> lore2 = new ArrayList<String>();

// Items are rebuilt with the quitting player's current world, so only copies whose lore was filled
// for that world are matched for removal.
ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
ItemMeta magicClockMeta = magicClock.getItemMeta();
magicClockMeta.setDisplayName(config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
lore.add(config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
lore.add(config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
       
magicClockMeta.setLore(lore);
magicClock.setItemMeta(magicClockMeta);

ItemStack magicClock2 = new ItemStack(Material.getMaterial(name), 1);
ItemMeta magicClockMeta2 = magicClock2.getItemMeta();
magicClockMeta2.setDisplayName(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'));
lore2.add(config.getString("Item.ShowPlayer.Lore1").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore2").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore3").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore4").replace('&', '§').replace("%world", World1));
lore2.add(config.getString("Item.ShowPlayer.Lore5").replace('&', '§').replace("%world", World1));
magicClockMeta2.setLore(lore2);
magicClock2.setItemMeta(magicClockMeta2);
for(Player pl : Bukkit.getOnlinePlayers()) {
p.showPlayer(pl);
p.getInventory().removeItem(magicClock);
p.getInventory().removeItem(magicClock2);
}
}

/**
 * Cancels inventory clicks on any item whose display name contains the hide or show name, so those
 * items cannot be moved.
 */
@EventHandler
public void Clic(InventoryClickEvent e) {
	// The clicker is cast to Player without a check.
	Player p = (Player) e.getWhoClicked();
	ItemStack clicked = e.getCurrentItem();
    Inventory inv = p.getInventory();
                    
// Compares the player inventory's name with itself, so this block is entered for every click.
if (inv.getName().equals(inv.getName()))
{
 // Same contains test as the drop handler. Matching clicks are cancelled so the clocks cannot be
 // moved. A click outside the window, on an empty slot or on an unnamed item goes through.
 if (clicked == null || !clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName()) return;
 if (clicked.getItemMeta().getDisplayName().contains(config.getString("Item.HidePlayer.DisplayName").replace('&', '§')))
	{
 e.setCancelled(true);
}
else if (clicked.getItemMeta().getDisplayName().contains(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§')))
{
	e.setCancelled(true);
}
}
}	
}
