/*
 * Greets players on a Bukkit server from settings in config.yml. onEnable fills that file with
 * default messages. The event handlers then read it on every join, quit and server-list ping to
 * set join and quit lines, broadcast a first-join greeting, show a title through console title
 * commands, and push action-bar packets built by reflection. Commands reload the file, replace the
 * welcome message or MOTD, and show them. sendActionBar depends on nmsver, which onEnable has to
 * set before any handler sends an action bar.
 */
package me.ixteVik;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

public class main extends JavaPlugin implements Listener{
	 /**
	  * Captured when the plugin object is built and used only in onEnable to add defaults; the
	  * handlers call getConfig() each time instead, so they read whatever /wreload loads.
	  */
	 FileConfiguration config = this.getConfig();
	 public main plugin;
	 public static boolean works = true;
	 /**
	  * Version suffix of the server's internal package, shared with the static sendActionBar; it
	  * is null until onEnable runs.
	  */
	 public static String nmsver;
	@Override
	public void onEnable()
	{
		Log.info(">Welcome< is now Enabled");
		Bukkit.getPluginManager().registerEvents(this, this);
	 nmsver = Bukkit.getServer().getClass().getPackage().getName();
     // For a server class in package "org.bukkit.craftbukkit.v1_8_R3", the text after the last dot
     // gives "v1_8_R3".
     nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
     
	// Creates an empty file only when it is missing; the defaults added below are what fill it.
	File file = new File(this.getDataFolder(), "config.yml");
    if (!file.exists()){
      getDataFolder().mkdirs();
      try{
        file.createNewFile();
      }
      catch (Exception e){
        e.printStackTrace();
      }
    }
	
	config.addDefault("Message.ON",true);
	config.addDefault("Message.Prefix","&6[&2Welcome&6]> ");
	config.addDefault("Message.Welcome","&7Welcome to &6%player ");
	config.addDefault("Message.Noperm","&4you don't have the permission (welcome.reload)");
	config.addDefault("Message.wset","&3Message define !");
	config.addDefault("Message.Reload","&2Configuration file reloaded !");
	config.addDefault("JoinMessage.ON",true);
	config.addDefault("JoinMessage.Join","&o&l&6====&r &2%player has Joined the game &o&l&6====");
	config.addDefault("JoinMessage.Quit","&o&l&6====&r &4%player has left the game &o&l&6====");
	config.addDefault("Motd","&k&l||||| &5My Server is the BEST &r&k&l|||||");
	config.addDefault("Title.TitleEnable",true);
	config.addDefault("Title.WelcomeTitle","&6&lSERVER");
	// Stored as numbers of ticks; getInt reads a quoted "5" as 0.
	config.addDefault("Title.fadeintime",5);
	config.addDefault("Title.showtime",50);
	config.addDefault("Title.fadeouttime",60);
	config.addDefault("Title.WelcomeSubtitle","&4&mWelcome_Here");
	config.addDefault("ActionBar.Enable",true);
	config.addDefault("ActionBar.WelcomeMessage","&4Welcome to my server");
	config.addDefault("ActionBar.DayMessage","&4Welcome back ");
	config.addDefault("ActionBar.JoinEnable",true);
	config.addDefault("ActionBar.JoinMessage","&5&m>>>>>>&r &6&l%player &2Connected &5&m<<<<<<");
	config.addDefault("ActionBar.LeftEnable",true);
	config.addDefault("ActionBar.LeftMessage","&5&m<<<<<<&r &6&l%player &4Disconnected &5&m>>>>>>");
	// Copying defaults before saving writes every key that is absent into config.yml, while values
	// the owner already set stay as they are.
	config.options().copyDefaults(true);
	   saveConfig();
	}
	@Override
	public void onDisable()
	{
		Log.info(">Welcome< is now Disabled");
	}
	@EventHandler
    public void onQuit(PlayerQuitEvent e)
    {
        Player p = e.getPlayer();
    	// The JoinMessage.ON switch governs the quit line as well as the join line.
    	if(this.getConfig().getBoolean("JoinMessage.ON") == true)
    	{
        // Every '&' becomes '§', including an ampersand meant as plain text, and %player becomes
        // the leaving player's name.
        e.setQuitMessage(getConfig().getString("JoinMessage.Quit").replace('&', '§').replace("%player", p.getName()));
        
    	}
    	if (getConfig().getBoolean("ActionBar.LeftEnable")){
	        Player player = e.getPlayer();
	        String leftMessage = this.getConfig().getString("ActionBar.LeftMessage");
	        
	        // The leave notice goes as an action bar to each player returned by getOnlinePlayers,
	        // one packet per player.
	        for (Player pl : Bukkit.getOnlinePlayers()) {
	            sendActionBar(pl, leftMessage.replace('&', '§').replace("%player", player.getName()));
	        }
        }
    }
	 
	 @EventHandler
	 public void onJoin(PlayerJoinEvent e)
	 {
	        Player p = e.getPlayer();
	        if(this.getConfig().getBoolean("JoinMessage.ON") == true)
	    	{
	        e.setJoinMessage((getConfig().getString("JoinMessage.Join")).replace('&', '§').replace("%player", p.getName()));
	    	}
	        if(this.getConfig().getBoolean("Message.ON") == true)
	    	{
	        // Only a player with no earlier visit (hasPlayedBefore false) triggers the server-wide
	        // greeting.
	        if (!p.hasPlayedBefore()){
	            Bukkit.broadcastMessage(getConfig().getString("Message.Welcome")
	              .replace('&', '§').replace("%player", p.getName()));
	        }
	    	}
	        if(!p.hasPlayedBefore()){
	        // The title and subtitle strings are converted before TitleEnable is checked, so a
	        // missing key fails here even when titles are off.
	        String title = getConfig().getString("Title.WelcomeTitle").replace('&', '§');
	        String subtitle = getConfig().getString("Title.WelcomeSubtitle").replace('&', '§');
	        if(getConfig().getBoolean("Title.TitleEnable") == true){
	        int fadeinTime = getConfig().getInt("Title.fadeintime");
	        int showTime = getConfig().getInt("Title.showtime");
	        int fadeoutTime = getConfig().getInt("Title.fadeouttime");
	            this.sendTitle(p, title, subtitle, fadeinTime, showTime, fadeoutTime);
	        }
	        }
	        // A returning player with ActionBar.Enable gets WelcomeMessage here, then DayMessage
	        // and possibly JoinMessage below, which makes up to three action-bar sends in a row; a
	        // first-time player gets only the last two.
	        if((p.hasPlayedBefore() && getConfig().getBoolean("ActionBar.Enable"))){
	        Player player = e.getPlayer();
	        String message = (this.getConfig().getString("ActionBar.WelcomeMessage"));
	            sendActionBar(player, message.replace('&', '§'));
	        }
	        if(getConfig().getBoolean("ActionBar.Enable")){
	        Player player = e.getPlayer();
	        String dayMessage = this.getConfig().getString("ActionBar.DayMessage");
	        String joinMessage = this.getConfig().getString("ActionBar.JoinMessage");
	        
	        sendActionBar(player, dayMessage.replace('&', '§'));
	        if(getConfig().getBoolean("ActionBar.JoinEnable")){
	        sendActionBar(player, joinMessage.replace('&', '§').replace("%player", player.getName()));
	            }
	        }
	 }
	      /**
	       * Each label is tested by a separate if, and the method always returns true, so Bukkit
	       * never prints a usage line for these commands.
	       */
	      public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
	        CommandSender player = sender;
	        // commandLabel is the alias the sender typed, compared without regard to case.
	        if (commandLabel.equalsIgnoreCase("wreload")){
	          if (player.hasPermission("welcome.reload")){
	            reloadConfig();
	            // Prefix and body are converted separately with "§r" between them, so the prefix's
	            // colours do not run into the body.
	            player.sendMessage(getConfig().getString("Message.Prefix")
	              .replace('&', '§') + "§r" + getConfig().getString("Message.Reload")
	              .replace('&', '§'));
	          } else {
	            player.sendMessage(getConfig().getString("Message.Prefix")
	              .replace('&', '§') + "§r" + getConfig().getString("Message.Noperm")
	              .replace('&', '§'));
	          }
	        }
	        // The permission is part of the same condition, so a sender without welcome.set gets
	        // no reply at all.
	        if (commandLabel.equalsIgnoreCase("wset") && 
	          (player.hasPermission("welcome.set"))){
	          if (args.length != 0){
	            StringBuilder sb = new StringBuilder();
	            // Arguments ["Hi", "&6%player"] give "Hi &6%player " with a trailing space;
	            // %player stays in the stored text and is replaced only at join time.
	            for (int i = 0; i < args.length; i++) {
	              sb.append(args[i] + " ");
	            }
	            String welcome = sb.toString();
	            getConfig().set("Message.Welcome", welcome);
	            saveConfig();
	            player.sendMessage(getConfig().getString("Message.Prefix")
	              .replace('&', '§') + "§r" + getConfig().getString("Message.wset")
	              .replace('&', '§'));
	          } else {
	            player.sendMessage(getConfig().getString("Message.Prefix")
	              .replace('&', '§') + "§c/wset (Welcome to my server §7%player§c)");
	          }
	        }
	        if (commandLabel.equalsIgnoreCase("wsee")){
	        	player.sendMessage(getConfig().getString("Message.Prefix")
	  	              .replace('&', '§') + "§r" + getConfig().getString("Message.Welcome")
	  	              .replace('&', '§').replace("%player", player.getName()));
	        }
	        if (commandLabel.equalsIgnoreCase("whelp")){
	        	player.sendMessage(getConfig().getString("Message.Prefix")
	  	              .replace('&', '§') + "§r" + "§c/wset, /wreload, /wsee ");
	        }
	        // Works the same way as wset but stores into Motd and reuses the Message.wset
	        // confirmation.
	        if (commandLabel.equalsIgnoreCase("wsetmotd") && 
	  	          (player.hasPermission("welcome.setmotd"))){
	  	          if (args.length != 0){
	  	            StringBuilder sb = new StringBuilder();
	  	            for (int i = 0; i < args.length; i++) {
	  	              sb.append(args[i] + " ");
	  	            }
	  	            String welcome = sb.toString();
	  	            getConfig().set("Motd", welcome);
	  	            saveConfig();
	  	            player.sendMessage(getConfig().getString("Message.Prefix")
	  	              .replace('&', '§') + "§r" + getConfig().getString("Message.wset")
	  	              .replace('&', '§'));
	  	          } else {
	  	            player.sendMessage(getConfig().getString("Message.Prefix")
	  	              .replace('&', '§') + "§c/wsetmotd &3My Server is the best");
	  	          }
	  	        }
	        if (commandLabel.equalsIgnoreCase("wseemotd")){
	        	player.sendMessage(getConfig().getString("Message.Prefix")
	  	              .replace('&', '§') + "§r" + getConfig().getString("Motd")
	  	              .replace('&', '§'));
	        }
			return true;
	      }
	 @EventHandler
	      public void motd(ServerListPingEvent e){
	        e.setMotd(getConfig().getString("Motd").replace('&', '§'));
	}
	 /**
	  * Builds the server's internal chat packet by reflection, using class names that carry
	  * nmsver, and sends it through the player's connection; any failure prints the stack trace,
	  * sets works to false and sends nothing.
	  */
	 public static void sendActionBar(Player player, String message){
	        try {
	          Class<?> craftPlayerClass = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
	          Object packet = null;
	          Class<?> packetPlayOutChatClass = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
	          Class<?> packetClass = Class.forName("net.minecraft.server." + nmsver + ".Packet");
	          // v1_8_R1 and non-1.8 servers build the component through ChatSerializer
	          if (nmsver.equalsIgnoreCase("v1_8_R1") || !nmsver.startsWith("v1_8_")) {
	            Class<?> chatSerializerClass = Class.forName("net.minecraft.server." + nmsver + ".ChatSerializer");
	            Class<?> chatComponentClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
	            Method fromJson = chatSerializerClass.getDeclaredMethod("a", String.class);
	            // Backslashes are escaped before quotes so the backslashes added for quotes are
	            // not doubled; a"b becomes {"text": "a\"b"}.
	            Object component = fromJson.invoke(chatSerializerClass, "{\"text\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	            // The byte 2 passed with the component selects the action-bar position instead of
	            // normal chat.
	            packet = packetPlayOutChatClass.getConstructor(chatComponentClass, Byte.TYPE).newInstance(component, (byte)2);
	          } else {
	            Class<?> chatComponentTextClass = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
	            Class<?> chatComponentClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
	            Object component = chatComponentTextClass.getConstructor(String.class).newInstance(message);
	            packet = packetPlayOutChatClass.getConstructor(chatComponentClass, Byte.TYPE).newInstance(component, (byte)2);
	          }
	          // getHandle is invoked on the Bukkit player to reach the server's player object,
	          // whose playerConnection field holds the connection that sends packets.
	          Method getHandle = craftPlayerClass.getDeclaredMethod("getHandle");
	          Object handle = getHandle.invoke(player);
	          Field connectionField = handle.getClass().getDeclaredField("playerConnection");
	          Object connection = connectionField.get(handle);
	          // sendPacket is looked up with the internal Packet type as its parameter, so the
	          // lookup matches only that exact declared signature.
	          Method sendPacket = connection.getClass().getDeclaredMethod("sendPacket", packetClass);
	          sendPacket.invoke(connection, packet);
	        }
	        catch (Exception ex)
	        {
	          ex.printStackTrace();
	          works = false;
	        }
	      }
	 /**
	  * The console runs the vanilla title command three times: first the timings, then the title,
	  * then the subtitle. The defaults 5, 50 and 60 are tick counts for fade-in, stay and
	  * fade-out.
	  */
	 public void sendTitle(Player player, String title, String subtitle, int fadeinTime, int showTime, int fadeoutTime)
	 {
		 Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "title " + player.getName() + " times " + fadeinTime + " " + showTime + " " + fadeoutTime);
		 // The text is wrapped in double quotes so the command receives it as one quoted string.
		 Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "title " + player.getName() + " title " + "\"" + title + "\"");
		 Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "title " + player.getName() + " subtitle " + "\"" + subtitle + "\"");
	 }
	
}
