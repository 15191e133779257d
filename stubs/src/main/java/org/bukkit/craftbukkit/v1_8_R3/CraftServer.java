// Stand-in for the Minecraft server (CraftBukkit v1_8_R3): loads plug-in jars, keeps the online
// players, runs commands and the scheduler, and fires the events that players cause. Started as
// "java -jar SERVER_JAR PLUGIN_JAR...", it reads console lines from standard input; the README
// lists them.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs plug-ins in one process against typed console lines, with worlds, ops, inventories and
 * played-before flags kept only in memory, so nothing survives a restart; scheduled tasks advance
 * only as lines arrive.
 */
public class CraftServer implements Server {
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final Messenger messenger = new Messenger();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	/** The inventory of every name that has joined, kept while it is offline. */
	private final Map<String, Inventory> inventories = new HashMap<String, Inventory>();
	private final List<CraftPlayer> online = new ArrayList<CraftPlayer>();
	private final Set<String> ops = new HashSet<String>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("console: " + message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	/** Plug-in data goes under ROOT/plugins/NAME. */
	public CraftServer(File root) {
		this.root = root;
		Bukkit.setServer(this);
	}

	/** Loads a plug-in jar in a class loader of its own and enables it. */
	public JavaPlugin loadPlugin(File jar) throws Exception {
		PluginDescriptionFile description;
		try (JarFile file = new JarFile(jar)) {
			description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
		}
		File dataFolder = new File(root, "plugins/" + description.getName());
		URL url = jar.toURI().toURL();
		PluginClassLoader loader = new PluginClassLoader(url, getClass().getClassLoader(), description, dataFolder);
		JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
				.getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		for (String command : description.getCommands()) {
			commands.put(command, plugin);
		}
		getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
		// Unlike Bukkit, which disables a plug-in whose enabling fails, a failed plug-in here
		// stays loaded with its commands registered.
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			getLogger().log(Level.SEVERE, "Error enabling " + description.getName(), e);
		}
		return plugin;
	}

	public void disablePlugins() {
		// Unlike Bukkit, which catches and logs an error from each plug-in's disabling, an
		// exception here ends the loop before the remaining plug-ins and the clearing.
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
		commands.clear();
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	@Override
	public CommandSender getConsoleSender() {
		return console;
	}

	public World getWorld(String name) {
		// Bukkit returns null for a world that is not loaded; here any name makes a new empty
		// world.
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World(name));
		}
		return worlds.get(name);
	}

	public List<CraftPlayer> getOnlinePlayers() {
		return new ArrayList<CraftPlayer>(online);
	}

	public CraftPlayer getPlayerExact(String name) {
		for (CraftPlayer player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public int broadcastMessage(String message) {
		for (CraftPlayer player : online) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return online.size();
	}

	public CraftPlayer join(String name, String world) {
		// Played-before comes from this map, not from saved player data, so it is false for
		// everyone after a restart.
		boolean playedBefore = inventories.containsKey(name);
		if (!playedBefore) {
			inventories.put(name, new Inventory());
		}
		CraftPlayer player = new CraftPlayer(this, name, getWorld(world), inventories.get(name), playedBefore);
		online.add(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			broadcastMessage(event.getJoinMessage());
		}
		return player;
	}

	public void quit(CraftPlayer player) {
		PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
		pluginManager.callEvent(event);
		online.remove(player);
		if (event.getQuitMessage() != null) {
			broadcastMessage(event.getQuitMessage());
		}
	}

	/**
	 * Runs a command line, whose words are split at single spaces: a plug-in's command or title. A
	 * plug-in's command that returns false sends its usage, which is "/NAME" when plugin.yml has none.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (words[0].equalsIgnoreCase("title")) {
			return title(sender, args);
		}
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			if (!plugin.onCommand(sender, new Command(), words[0], args)) {
				sender.sendMessage("/" + words[0].toLowerCase());
			}
		} catch (Throwable e) {
			getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
					+ plugin.getDescription().getName(), e);
			sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/** The vanilla command: title PLAYER times IN SHOW OUT, or title PLAYER title|subtitle "TEXT". */
	private boolean title(CommandSender sender, String[] args) {
		CraftPlayer player = args.length > 2 ? getPlayerExact(args[0]) : null;
		if (player == null) {
			sender.sendMessage("§cThat player cannot be found");
			return false;
		}
		StringBuilder text = new StringBuilder(args[2]);
		for (int i = 3; i < args.length; i++) {
			text.append(' ').append(args[i]);
		}
		// Vanilla reads title text as JSON and times as three whole numbers; here the text is
		// passed on unparsed, with only one pair of outer quotes removed.
		if (args[1].equals("times")) {
			player.receive("times", text.toString());
		} else if (args[1].equals("title") || args[1].equals("subtitle")) {
			player.receive(args[1], text.toString().replaceAll("^\"(.*)\"$", "$1"));
		} else {
			// Vanilla also accepts clear and reset, which get this usage here.
			sender.sendMessage("§cUsage: /title <player> title|subtitle|times ...");
			return false;
		}
		return true;
	}

	public void tick() {
		scheduler.tick();
	}

	/** The server-list entry's MOTD after the plug-ins have seen the ping. */
	public String ping() {
		ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
		pluginManager.callEvent(event);
		return event.getMotd();
	}

	/** Console lines, each followed by one tick of the scheduler. */
	public void run(String... lines) {
		for (String line : lines) {
			if (!line.trim().isEmpty()) {
				handle(line.trim());
			}
			// The scheduler advances only here, one tick per line including blank ones, not twenty
			// times a second as on the server.
			tick();
		}
	}

	/** One console line; the README lists them. */
	public void handle(String line) {
		String[] words = line.split(" ");
		if (line.startsWith("/")) {
			dispatchCommand(console, line.substring(1));
			return;
		}
		if (words[0].equals("ping")) {
			System.out.println("motd: " + ping());
			return;
		}
		if (words.length < 2) {
			System.out.println("unknown line: " + line);
			return;
		}
		if (words[0].equals("join")) {
			join(words[1], words.length > 2 ? words[2] : "world");
			return;
		}
		if (words[0].equals("op")) {
			ops.add(words[1].toLowerCase());
			return;
		}
		boolean command = words[1].startsWith("/");
		CraftPlayer player = getPlayerExact(words[command ? 0 : 1]);
		if (player == null) {
			System.out.println("no such player online: " + words[command ? 0 : 1]);
		} else if (command) {
			// For "alice /spawn x" this skips the name, the space and the slash, dispatching
			// "spawn x".
			dispatchCommand(player, line.substring(words[0].length() + 2));
		} else if (words[0].equals("quit")) {
			quit(player);
		} else if (words[0].equals("click")) {
			boolean left = words.length > 2 && words[2].equals("left");
			boolean block = words.length > 3 && words[3].equals("block");
			Action action = Action.valueOf((left ? "LEFT" : "RIGHT") + "_CLICK_" + (block ? "BLOCK" : "AIR"));
			pluginManager.callEvent(new PlayerInteractEvent(player, action));
		} else if (words[0].equals("give") && words.length > 2 && Material.getMaterial(words[2]) != null) {
			player.getInventory().addItem(new ItemStack(Material.getMaterial(words[2]), 1));
		} else if (words[0].equals("drop")) {
			drop(player);
		} else if (words[0].equals("invclick")) {
			// As on the server, an empty slot holds air, and a click outside the window has no item.
			int slot = Integer.parseInt(words[2]);
			boolean outside = slot < 0 || slot > 35;
			ItemStack item = outside ? null : player.getInventory().getItem(slot);
			InventoryClickEvent event = new InventoryClickEvent(player, item != null || outside ? item : new ItemStack(Material.AIR, 0));
			pluginManager.callEvent(event);
			System.out.println(player.getName() + " click on slot " + slot + (event.isCancelled() ? " cancelled" : " done"));
		} else if (words[0].equals("move")) {
			if (words.length > 2) {
				player.setWorld(getWorld(words[2]));
			}
			pluginManager.callEvent(new PlayerMoveEvent(player));
		} else if (words[0].equals("inv")) {
			for (int slot = 0; slot < 36; slot++) {
				if (player.getInventory().getItem(slot) != null) {
					System.out.println(player.getName() + " slot " + slot + ": " + player.getInventory().getItem(slot));
				}
			}
		} else if (words[0].equals("sees")) {
			StringBuilder seen = new StringBuilder(player.getName() + " sees:");
			for (CraftPlayer other : online) {
				if (other != player && player.canSee(other)) {
					seen.append(' ').append(other.getName());
				}
			}
			System.out.println(seen);
		} else {
			System.out.println("unknown line: " + line);
		}
	}

	/** The held stack leaves the inventory unless a plug-in cancels the drop. */
	private void drop(CraftPlayer player) {
		ItemStack held = player.getInventory().getItem(0);
		if (held == null) {
			System.out.println(player.getName() + " holds nothing");
			return;
		}
		PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Item(held));
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			System.out.println(player.getName() + " drop cancelled");
		} else {
			player.getInventory().setItem(0, null);
			System.out.println(player.getName() + " dropped " + held);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		CraftServer server = new CraftServer(new File("."));
		for (String jar : args) {
			server.loadPlugin(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line);
		}
		server.disablePlugins();
	}
}
