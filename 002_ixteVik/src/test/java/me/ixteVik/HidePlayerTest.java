/*
 * Runs the HidePlayer plugin jar named by the plugin.jar system property in a CraftServer rooted
 * in a fresh temporary folder, and drives it with script lines for joins, ops, commands, clicks,
 * moves and quits. Assertions read each player's received "kind: text" lines through got, the
 * visibility between players, inventories and the YAML files under plugins/HidePlayer. Every test
 * gets a new server in start, and stop disables the plugins and detaches the log handler. Replies
 * here arrive as chat lines, which the checks rely on.
 */
package me.ixteVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads 002's jar (holding 001's SettingsManager) into the stand-in server, as its console does, and plays players. */
class HidePlayerTest {
	/**
	 * Prefix the plugin puts before its chat replies; expected lines are built as "chat: " +
	 * PREFIX + text.
	 */
	static final String PREFIX = "§6[§2HidePlayer§6]> ";
	/**
	 * Clock names: HIDE while players are shown and SHOW once a use has hidden them.
	 */
	static final String HIDE = "§2§lHide §4§lPlayer", SHOW = "§2§lShow §4§lPlayer";
	@TempDir
	File dir;
	CraftServer server;
	final List<String> log = new ArrayList<String>();
	/**
	 * Keeps only message text from the global "Minecraft" logger, for the enable, disable and
	 * failure checks.
	 */
	final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@BeforeEach
	void start() throws Exception {
		// Attached before the server is built so the enable line is caught.
		Logger.getLogger("Minecraft").addHandler(handler);
		server = new CraftServer(dir);
		server.loadPlugin(new File(System.getProperty("plugin.jar")));
	}

	@AfterEach
	void stop() {
		server.disablePlugins();
		// Left attached, the handler would keep collecting into a finished test's list, since the
		// logger is global.
		Logger.getLogger("Minecraft").removeHandler(handler);
	}

	CraftPlayer player(String name) {
		return server.getPlayerExact(name);
	}

	List<String> got(String name) {
		return player(name).getReceived();
	}

	/**
	 * Loads the file from disk on each call, so the checks see only what the plugin has saved.
	 */
	FileConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/HidePlayer/" + name));
	}

	@Test
	void enableWritesDefaultsAndLogs() {
		assertEquals("WATCH", file("config.yml").getString("Item.Name"));
		assertEquals("world", file("config.yml").getString("WorldEnable.1"));
		assertEquals("have created this plugin", file("Friends.yml").getString("SampleMaker"));
		assertTrue(log.contains("[HidePlayer] V1.0 is now Enable"));
		// Called here to see the disable line; stop calls it again afterwards.
		server.disablePlugins();
		assertTrue(log.contains("[HidePlayer] V1.0 is now Disable"));
	}

	@Test
	void hpAloneShowsUsage() {
		// The bare "/hp" is sent from the console; a command that throws would show as "Unhandled
		// exception" in the log, which fails the test and prints the log.
		server.run("join p1", "p1 /hp", "/hp");
		assertFalse(log.stream().anyMatch(message -> message.startsWith("Unhandled exception")), log.toString());
		assertTrue(got("p1").contains("chat: " + PREFIX + "§r§c§l try /hp <reload,help,on,off,cretit>"));
	}

	@Test
	void reloadNeedsPermissionAndReadsTheFile() throws Exception {
		// The message is changed on disk after enable, so only /hp reload rereading the file can
		// produce "§bfresh"; p2 is not op.
		server.run("join p1", "join p2", "op p1");
		FileConfiguration config = file("config.yml");
		config.set("Message.Reload", "&bfresh");
		config.save(new File(dir, "plugins/HidePlayer/config.yml"));
		server.run("p1 /hp reload", "p2 /hp reload");
		assertTrue(got("p1").contains("chat: §bfresh"));
		assertTrue(got("p2").contains("chat: §4§lYou don't have the permission !"));
	}

	@Test
	void onHidesAndOffShowsEveryone() {
		// p2 is not op, so its /hp on has no effect and p2 still sees p1.
		server.run("join p1", "join p2", "join p3", "op p1", "p1 /hp on", "p2 /hp on");
		assertFalse(player("p1").canSee(player("p2")) || player("p1").canSee(player("p3")));
		assertTrue(got("p1").contains("chat: §2§lAll §6§lPlayer §2§lHide !!"));
		assertTrue(player("p2").canSee(player("p1")));
		server.run("p1 /hp off");
		assertTrue(player("p1").canSee(player("p2")) && player("p1").canSee(player("p3")));
		assertTrue(got("p1").contains("chat: §4§lAll §6§lPlayer §4§lShow !!"));
	}

	@Test
	void creditAndHelpLines() {
		// 6 credit lines, then 10 for help and 10 for h: 26 in all, and the two help blocks must
		// match.
		server.run("join p1", "p1 /hp credit", "p1 /hp help", "p1 /hp h");
		assertEquals(26, got("p1").size());
		assertEquals("chat: " + PREFIX + "§r§6§l    Plugin Wrote by §2§lCraftDev", got("p1").get(3));
		assertEquals("chat: " + PREFIX + "§r§6§l            /hp §2§ladd <Player>     ", got("p1").get(7));
		assertEquals(got("p1").subList(6, 16), got("p1").subList(16, 26));
	}

	@Test
	void giveHandsTheHideClockWithTheWorldInItsLore() {
		// Joining lobby hands out no clock, so slot 0 holds only the clock from /hp give, whose
		// lore names the world lobby.
		server.run("join p1 lobby", "join p2 lobby", "op p1", "p1 /hp give", "p2 /hp g");
		ItemStack clock = player("p1").getInventory().getItem(0);
		assertEquals(Material.WATCH, clock.getType());
		assertEquals(HIDE, clock.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("§6§l§m=================", "§4§lClick Here", "§4§lto Hide Player",
				"§4§lWorld: §2§llobby", "§6§l§m================="), clock.getItemMeta().getLore());
		assertNull(player("p2").getInventory().getItem(0));
	}

	@Test
	void noFriendsHidesEveryoneOnlyInAnEnabledWorld() {
		// Only p1, in the default world that WorldEnable.1 lists, gets hidden players and the
		// message; p3 in lobby gets neither.
		server.run("join p1", "join p2", "join p3 lobby", "op p1", "op p3", "p1 /hp nf", "p3 /hp nofriends");
		assertFalse(player("p1").canSee(player("p2")));
		assertTrue(got("p1").contains("chat: §2§lAll §6§lPlayer §2§lHide !!"));
		assertTrue(player("p3").canSee(player("p1")));
		assertFalse(got("p3").contains("chat: §2§lAll §6§lPlayer §2§lHide !!"));
	}

	@Test
	void addAndDelKeepTheFriendListOnDisk() {
		// Each change is read back from Friends.yml under FriendsList.<owner>; p9 never joined, so
		// adding it gives the not-online line.
		server.run("join p1", "join p2", "op p1", "p1 /hp add p2");
		assertTrue(got("p1").contains("chat: " + PREFIX + "§r§6§lp2§6§l§m====§r§2§l> new Friends !"));
		assertEquals(Arrays.asList("p2"), file("Friends.yml").getStringList("FriendsList.p1"));
		server.run("p1 /hp del p2", "p1 /hp add p9");
		assertTrue(got("p1").contains("chat: " + PREFIX + "§r§6§lp2§6§l§m====§r§4§l> delete Friends !"));
		assertTrue(file("Friends.yml").getStringList("FriendsList.p1").isEmpty());
		assertTrue(got("p1").contains("chat: " + PREFIX + "§r§cthis player is not online"));
	}

	@Test
	void usingTheClocksHidesAllButFriendsThenShowsAll() {
		// A plain click with the join clock hides all but the friend p2 and turns the item to
		// SHOW; the enabled line must come exactly once.
		server.run("join p1", "join p2", "join p3", "op p1", "p1 /hp add p2");
		server.handle("click p1");
		assertTrue(player("p1").canSee(player("p2")));
		assertFalse(player("p1").canSee(player("p3")));
		assertEquals(SHOW, player("p1").getItemInHand().getItemMeta().getDisplayName());
		assertEquals(1, Collections.frequency(got("p1"), "chat: " + PREFIX + "§r§2FriendsList enabled §7/hp del <Player>"));
		assertTrue(got("p1").contains("chat: " + PREFIX + "§r§4FriendsList disabled §7/hp add <Player>"));
		assertTrue(got("p1").contains("chat: §2§lAll §6§lPlayer §2§lHide !!"));
		assertFalse(got("p2").contains("effect: ENDER_SIGNAL 5 at world 0.0,64.0,0.0"));
		// p2's effect only shows after this tick, so the click schedules it instead of sending it
		// at once.
		server.tick();
		assertTrue(got("p2").contains("effect: ENDER_SIGNAL 5 at world 0.0,64.0,0.0"));
		server.run("click p1 left block");
		assertTrue(player("p1").canSee(player("p3")));
		assertEquals(HIDE, player("p1").getItemInHand().getItemMeta().getDisplayName());
		assertTrue(got("p1").contains("chat: §4§lAll §6§lPlayer §4§lShow !!"));
	}

	@Test
	void joinGivesTheClockInEnabledWorldsAndListsFriends() {
		// p1 quits and rejoins on the same server, so its friend p2 is listed on the second join;
		// p2 stays in lobby and gets no clock.
		server.run("join p1", "join p2 lobby", "op p1", "p1 /hp add p2", "quit p1", "join p1");
		assertNull(player("p2").getInventory().getItem(0));
		assertEquals(HIDE, player("p1").getInventory().getItem(0).getItemMeta().getDisplayName());
		assertTrue(got("p1").containsAll(Arrays.asList("chat: " + PREFIX + " == Friends List ==",
				"chat: §7                     §op2")));
	}

	@Test
	void clocksCannotBeDroppedNorClickedAway() {
		server.run("join p1");
		ItemStack clock = player("p1").getItemInHand(), other = new ItemStack(Material.WATCH, 1);
		ItemMeta meta = other.getItemMeta();
		meta.setDisplayName("Watch");
		other.setItemMeta(meta);
		for (ItemStack item : Arrays.asList(clock, other)) {
			PlayerDropItemEvent drop = new PlayerDropItemEvent(player("p1"), new Item(item));
			InventoryClickEvent click = new InventoryClickEvent(player("p1"), item);
			server.getPluginManager().callEvent(drop);
			server.getPluginManager().callEvent(click);
			assertEquals(item == clock, drop.isCancelled());
			assertEquals(item == clock, click.isCancelled());
		}
	}

	@Test
	void emptyHandsAndUnnamedItemsPassThrough() {
		// Empty-handed and unnamed-item clicks, slot -999 (Bukkit's outside-window slot) and a
		// drop must pass through; "Could not pass event" is what Bukkit logs when a listener
		// throws.
		server.run("join p1 lobby", "click p1", "give p1 WATCH", "click p1 left block", "invclick p1 0", "invclick p1 1",
				"invclick p1 -999", "drop p1");
		assertNull(player("p1").getInventory().getItem(0));
		assertFalse(log.stream().anyMatch(message -> message.startsWith("Could not pass event")), log.toString());
	}

	@Test
	void movingOutsideEnabledWorldsTakesTheClock() {
		// p1 gets a clock and hides in lobby; on moving it loses the clock, sees p2 again and gets
		// the Show message, while p2 in the default world keeps its clock.
		server.run("join p1 lobby", "join p2", "op p1", "p1 /hp give", "p1 /hp on", "move p2", "move p1");
		assertNull(player("p1").getInventory().getItem(0));
		assertTrue(player("p1").canSee(player("p2")));
		assertTrue(got("p1").contains("chat: §4§lAll §6§lPlayer §4§lShow !!"));
		assertEquals(HIDE, player("p2").getItemInHand().getItemMeta().getDisplayName());
	}

	@Test
	void quitTakesTheClocksAndShowsEveryone() {
		server.run("join p1", "join p2", "op p1", "p1 /hp on");
		// Kept so p1 can still be checked after it has quit.
		CraftPlayer p1 = player("p1");
		server.run("quit p1");
		assertNull(p1.getInventory().getItem(0));
		assertTrue(p1.canSee(player("p2")));
	}
}
