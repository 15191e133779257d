/*
 * Runs the Welcome plugin jar named by the plugin.jar system property in a CraftServer rooted in a
 * fresh temporary folder, then checks the join and quit chat lines, the /w commands and the ping
 * text. The enable and disable lines are read from jline's log output, redirected into a byte
 * buffer in start. edit changes plugins/Welcome/config.yml on disk, so the plugin only sees the
 * change after /wreload or a restart.
 */
package me.ixteVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads 004's jar into the stand-in server, as its console does, and plays players. */
class WelcomeTest {
	static final String PREFIX = "chat: §6[§2Welcome§6]> ";
	@TempDir
	File dir;
	CraftServer server;
	/**
	 * Collects jline's log output as UTF-8 so the enable and disable lines can be checked.
	 */
	final ByteArrayOutputStream jline = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		Log.setOutput(new PrintStream(jline, true, "UTF-8"));
		server = new CraftServer(dir);
		server.loadPlugin(new File(System.getProperty("plugin.jar")));
	}

	@AfterEach
	void stop() {
		server.disablePlugins();
	}

	CraftPlayer player(String name) {
		return server.getPlayerExact(name);
	}

	List<String> got(String name) {
		return player(name).getReceived();
	}

	File configFile() {
		return new File(dir, "plugins/Welcome/config.yml");
	}

	/**
	 * Saves straight to disk; a null value removes the key or section.
	 */
	void edit(String path, Object value) throws Exception {
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile());
		config.set(path, value);
		config.save(configFile());
	}

	@Test
	void enableWritesEveryDefaultKeepsSetValuesAndLogs() throws Exception {
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile());
		assertEquals("&7Welcome to &6%player ", config.getString("Message.Welcome"));
		assertTrue(config.getBoolean("JoinMessage.ON"));
		assertEquals("&k&l||||| &5My Server is the BEST &r&k&l|||||", config.getString("Motd"));
		assertTrue(jline.toString("UTF-8").contains("[INFO] >Welcome< is now Enabled"));
		edit("Motd", "&3mine");
		edit("JoinMessage", null);
		server.disablePlugins();
		assertTrue(jline.toString("UTF-8").contains("[INFO] >Welcome< is now Disabled"));
		server = new CraftServer(dir);
		server.loadPlugin(new File(System.getProperty("plugin.jar")));
		config = YamlConfiguration.loadConfiguration(configFile());
		assertEquals("&3mine", config.getString("Motd"));
		assertEquals("&o&l&6====&r &4%player has left the game &o&l&6====", config.getString("JoinMessage.Quit"));
	}

	@Test
	void firstJoinIsWelcomedLaterJoinNot() {
		// p2 is online first and so also gets p1's welcome. On a first join p1 receives exactly
		// the welcome and the join line, and after quitting and rejoining only the join line.
		server.run("join p2", "join p1");
		String joined = "chat: §o§l§6====§r §2p1 has Joined the game §o§l§6====";
		assertEquals(Arrays.asList("chat: §7Welcome to §6p1 ", joined), got("p1"));
		assertTrue(got("p2").containsAll(Arrays.asList("chat: §7Welcome to §6p1 ", joined)));
		server.run("quit p1", "join p1");
		assertEquals(Arrays.asList(joined), got("p1"));
	}

	@Test
	void quitMessage() {
		server.run("join p1", "join p2", "quit p1");
		assertTrue(got("p2").contains("chat: §o§l§6====§r §4p1 has left the game §o§l§6===="));
	}

	@Test
	void reloadNeedsPermissionAndReadsTheFile() throws Exception {
		server.run("join p1", "join p2", "op p1");
		edit("Message.Reload", "&2again");
		server.run("p1 /wreload", "p2 /wreload");
		assertTrue(got("p1").contains(PREFIX + "§r§2again"));
		assertTrue(got("p2").contains(PREFIX + "§r§4you don't have the permission (welcome.reload)"));
		edit("Message.Noperm", "&4no");
		// Reloading from the console makes p2's next refusal use the edited text "§4no".
		server.run("/wreload", "p2 /wreload");
		assertTrue(got("p2").contains(PREFIX + "§r§4no"));
	}

	@Test
	void wsetSavesTheWelcomeAndWseeShowsIt() {
		// The saved text gains a trailing space, "Hi %player ". An empty /wset gives the usage
		// line, and non-op p2's /wset is ignored. /wsee and p3's join show %player replaced by the
		// reader's name.
		server.run("join p1", "join p2", "op p1", "p1 /wset Hi %player", "p1 /wset", "p2 /wset no", "p2 /wsee", "join p3");
		assertEquals("Hi %player ", YamlConfiguration.loadConfiguration(configFile()).getString("Message.Welcome"));
		assertTrue(got("p1").containsAll(Arrays.asList(PREFIX + "§r§3Welcome Message define !",
				PREFIX + "§c/wset (Welcome to my server §7%player§c)")));
		assertTrue(got("p2").contains(PREFIX + "§rHi p2 "));
		assertTrue(got("p3").contains("chat: Hi p3 "));
	}

	@Test
	void pingShowsTheMotdInColour() throws Exception {
		// The Motd is read from the file, so the edited value only shows in ping after p1, as op,
		// runs /wreload.
		assertEquals("§k§l||||| §5My Server is the BEST §r§k§l|||||", server.ping());
		edit("Motd", "&3Best");
		server.run("join p1", "op p1", "p1 /wreload");
		assertEquals("§3Best", server.ping());
	}

	@Test
	void whelpLine() {
		server.run("join p1", "p1 /whelp");
		assertTrue(got("p1").contains(PREFIX + "§r§c/wset, /wreload, /wsee "));
	}
}
