/*
 * Runs a Bukkit plugin that lets each player hide or show the other online players, either through
 * /hp subcommands or by clicking a configured toggle item that swaps between a hide variant and a
 * show variant. The command handler and most event handlers build those two items from keys under
 * Item. They read per-player friend names from FriendsList.<player> in the settings manager's
 * data, and several check the player's world against up to eighteen WorldEnable.N names.
 * Visibility is set one way only: the acting player hides or shows others for themself, while the
 * others' views are left unchanged. onEnable must finish setting up the settings manager before
 * any command or event reads it; the other handlers block dropping or clicking the toggle items
 * and take them away on leaving an enabled world or on quitting.
 */
package me.ixteVik;

import java.io.File;
import java.io.IOException;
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

public class main extends JavaPlugin implements Listener {
	/**
	 * Holds the plugin's own configuration, taken when the instance is built and replaced after
	 * /hp reload. A few lookups below read this field while most read the settings manager's
	 * config, so any key used in both places must exist in both.
	 */
	FileConfiguration config = getConfig();

	public void onEnable() {
		Logger log = Logger.getLogger("Minecraft");
		log.info("[HidePlayer] V" + getDescription().getVersion() + " is now Enable");
		// Registers this same instance as the listener; without it none of the @EventHandler
		// methods would receive events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// If config.yml is absent, creates the data folder and an empty file before settings
		// setup. A creation failure is only printed and setup still runs afterwards.
		File file = new File(this.getDataFolder(), "config.yml");
		if (!file.exists()){
		    getDataFolder().mkdirs();
		    try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		SettingsManager.getInstance().setup(this);
	}

	public void onDisable() {
		Logger log = Logger.getLogger("Minecraft");
		log.info("[HidePlayer] V" + getDescription().getVersion() + " is now Disable");

	}

	/**
	 * Dispatches /hp by argument count: one argument selects reload, on, off, credit, help, give
	 * or nofriends; two select add or del followed by a player name. Returning true marks the
	 * command handled, and any path that reaches the final return false lets Bukkit show the
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args) {
		// The sender is cast to Player, so this handler expects the command to come from an
		// in-game player; any other sender is refused.
		if (!(sender instanceof Player)) {
			sender.sendMessage("§cthis command is only for players");
			return true;
		}
		Player p = (Player) sender;
		// Compares the label the sender actually typed.
		if (commandlabel.equalsIgnoreCase("hp")) {
			if (args.length == 0) {
				// The prefix has its & codes turned into section signs before the hint is
				// appended; no return follows, so this path ends at the final return false.
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§') +"§r" +  "§c§l try /hp <reload,help,on,off,cretit>");
			}
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (p.hasPermission("hideplayer.reload")) {
						// Reloads the plugin's config and refreshes the cached field first, then
						// asks the settings manager to reload its own copy; the reply text comes
						// from the settings manager.
						reloadConfig();
						config = getConfig();
						SettingsManager.getInstance().reloadConfig();
						p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.Reload").replace('&', '§'));
					} else {
						p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.Noperm").replace('&', '§'));
					}
					return true;
				}else if (args[0].equalsIgnoreCase("on")) {
                    // Either permission lets the sender hide every online player from their own
                    // view; without one the command returns true with no message.
                    if (p.hasPermission("hideplayer.on") || (p.hasPermission("hideplayer.*"))) {
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        p.hidePlayer(pl);
                    }
                    p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.HidePlayer.On").replace('&', '§'));
                    return true;
                } else {
                    return true;
                }
                } else if (args[0].equalsIgnoreCase("off")) {
				// Mirrors the on branch: shows every online player to the sender, and refuses
				// silently without permission.
				if(p.hasPermission("hideplayer.off")  || (p.hasPermission("hideplayer.*"))) {
				for (Player pl : Bukkit.getOnlinePlayers()) {
					p.showPlayer(pl);
				}
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.HidePlayer.Off").replace('&', '§'));
				return true;
			} else {
				return true;
			}
                } else if (args[0].equalsIgnoreCase("credit")) {
                // Sends a four-line banner, each line led by the converted prefix; no permission
                // is checked.
                p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m===================================");
                p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l    Plugin Wrote by §2§lCraftDev");
                p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r" + "§6§l             Hide Player          ");
                p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r" + "§4§m===================================");
                return true;
            } else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
				// Lists the subcommands, each line prefixed; this branch also accepts h and needs
				// no permission.
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m=====================================");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§ladd <Player>     ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§ldel <Player>     ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lnofriends,nf     ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lon               ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§loff              ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lreload           ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lgive,g           ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§6§l            /hp §2§lcredit           ");
				p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r"+"§4§m=====================================");
				return true;
			}else if ((args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("g"))
                && (p.hasPermission("hideplayer.give") || p.hasPermission("hideplayer.*"))) {
						// Needs give or the wildcard permission. Without it the test fails and the
						// chain moves on to nofriends, which cannot match give, so control reaches
						// return false.
						String World1 = p.getWorld().getName();
						String name = SettingsManager.getInstance().config.getString("Item.Name");
						List<String> lore = new ArrayList<String>();
						// The material is looked up by the exact enum name stored in Item.Name.
						ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
						ItemMeta magicClockMeta = magicClock.getItemMeta();
						// The display name comes from the settings manager's config, which is the
						// same text the interact, drop and click handlers later match against.
						magicClockMeta.setDisplayName(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
						// Lore lines are read from the plugin's own config field, with & codes
						// converted and %world replaced by the sender's world; for example a Lore1
						// of "&7In %world" in world lobby becomes "§7In lobby". Each key must be
						// present, because replace runs on the returned string.
						lore.add(config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
						lore.add(config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
						lore.add(config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
						lore.add(config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
						lore.add(config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
						magicClockMeta.setLore(lore);
						magicClock.setItemMeta(magicClockMeta);
						// The item goes into the sender's inventory directly; no world check
						// applies here, unlike the join handler.
						p.getInventory().addItem(magicClock);
						return true;
							}else if ((args[0].equalsIgnoreCase("nofriends") || args[0].equalsIgnoreCase("nf"))
						&& (p.hasPermission("hideplayer.friends") || p.hasPermission("hideplayer.*"))) {
						// Reads the eighteen WorldEnable slots. An unset slot yields null, and
						// equalsIgnoreCase(null) is false, so gaps never match.
						String s1 = SettingsManager.getInstance().config.getString("WorldEnable.1");
						String s2 = SettingsManager.getInstance().config.getString("WorldEnable.2");
						String s3 = SettingsManager.getInstance().config.getString("WorldEnable.3");
						String s4 = SettingsManager.getInstance().config.getString("WorldEnable.4");
						String s5 = SettingsManager.getInstance().config.getString("WorldEnable.5");
						String s6 = SettingsManager.getInstance().config.getString("WorldEnable.6");
						String s7 = SettingsManager.getInstance().config.getString("WorldEnable.7");
						String s8 = SettingsManager.getInstance().config.getString("WorldEnable.8");
						String s9 = SettingsManager.getInstance().config.getString("WorldEnable.9");
						String s10 = SettingsManager.getInstance().config.getString("WorldEnable.10");
						String s11 = SettingsManager.getInstance().config.getString("WorldEnable.11");
						String s12 = SettingsManager.getInstance().config.getString("WorldEnable.12");
						String s13 = SettingsManager.getInstance().config.getString("WorldEnable.13");
						String s14 = SettingsManager.getInstance().config.getString("WorldEnable.14");
						String s15 = SettingsManager.getInstance().config.getString("WorldEnable.15");
						String s16 = SettingsManager.getInstance().config.getString("WorldEnable.16");
						String s17 = SettingsManager.getInstance().config.getString("WorldEnable.17");
						String s18 = SettingsManager.getInstance().config.getString("WorldEnable.18");
						String World1 = p.getWorld().getName();
						// The match ignores case, so world Lobby matches a slot set to lobby.
						// Outside every listed world no message is sent and the method ends at
						// return false.
						if (World1.equalsIgnoreCase(s1) || World1.equalsIgnoreCase(s2)
								|| World1.equalsIgnoreCase(s3) || World1.equalsIgnoreCase(s4)
								|| World1.equalsIgnoreCase(s5) || World1.equalsIgnoreCase(s6)
								|| World1.equalsIgnoreCase(s7) || World1.equalsIgnoreCase(s8)
								|| World1.equalsIgnoreCase(s9) || World1.equalsIgnoreCase(s10)
								|| World1.equalsIgnoreCase(s11) || World1.equalsIgnoreCase(s12)
								|| World1.equalsIgnoreCase(s13) || World1.equalsIgnoreCase(s14)
								|| World1.equalsIgnoreCase(s15) || World1.equalsIgnoreCase(s16)
								|| World1.equalsIgnoreCase(s17) || World1.equalsIgnoreCase(s18)) {
				// Hides everyone; unlike the toggle item, this path does not consult the friend
				// list, so friends are hidden too.
				for (Player pl : Bukkit.getOnlinePlayers()) {
					p.hidePlayer(pl);
				}
				// This message is read through getConfig(), the plugin's own configuration, not
				// the settings manager's.
				p.sendMessage(getConfig().getString("Message.HidePlayer.On").replace('&', '§'));
				return true;
			}
			}
		}else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("add")) {
					// The general friends permission also grants add; without any of the three,
					// control falls through to return false.
					if (p.hasPermission("hideplayer.add") || p.hasPermission("hideplayer.friends")
							|| p.hasPermission("hideplayer.*")) {
						// getPlayerExact needs the full name of a player who is online now;
						// partial or offline names get the not-online reply.
						Player target = Bukkit.getPlayerExact(args[1]);
						if (target != null) {
							// The confirmation is sent before the list is updated and saved.
							p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r" + "§6§l" + target.getName() + "§6§l§m====§r§2§l> new Friends !");
							// Read-modify-write of FriendsList.<sender>: the stored list is
							// fetched, the target's current name appended, the list written back
							// and saveData called. There is no duplicate check, so adding Alex
							// twice stores [Alex, Alex].
							List<String> list = SettingsManager.getInstance().getData().getStringList("FriendsList." + p.getName());
							list.add(target.getName());
							SettingsManager.getInstance().getData().set("FriendsList." + p.getName(), list);
							SettingsManager.getInstance().saveData();
							return true;
						}else{
							p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r" + "§cthis player is not online");
						}
						
					}

			}else if (args[0].equalsIgnoreCase("del")) {
                if (p.hasPermission("hideplayer.del") || p.hasPermission("hideplayer.friends")
                        || p.hasPermission("hideplayer.*")) {
                    // Removal also needs the target online, because the name is resolved through
                    // getPlayerExact and the stored entry is matched against target.getName().
                    Player target = Bukkit.getPlayerExact(args[1]);
                    if (target != null) {
                        p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r" + "§6§l" + target.getName() + "§6§l§m====§r§4§l> delete Friends !");
                        List<String> list = SettingsManager.getInstance().getData().getStringList("FriendsList." + p.getName());
                        // List.remove drops only the first equal entry, so from [Alex, Alex] one
                        // Alex remains; a name not in the list leaves it unchanged.
                        list.remove(target.getName());
                        SettingsManager.getInstance().getData().set("FriendsList." + p.getName(), list);
                        SettingsManager.getInstance().saveData();
                        return true;
                    }else{
                        p.sendMessage(getConfig().getString("Prefix").replace('&', '§')+"§r" + "§cthis player is not online");
                    }

                }

			}
		}
		}
		return false;

	}
                    /**
                     * Handles every interaction, so both toggle items are rebuilt each time: the
                     * hide variant from Item.HidePlayer.* and the show variant from
                     * Item.ShowPlayer.*, both made of the Item.Name material with %world set to
                     * the current world. They serve as the stacks to remove and to put in the hand
                     * when swapping.
                     */
                    @EventHandler
                    public void onPlayerInteract(PlayerInteractEvent e) {
                    final Player p = e.getPlayer();
					String World1 = p.getWorld().getName();
				    String name = SettingsManager.getInstance().config.getString("Item.Name");
                    List <String> lore = new ArrayList<String>();
                    List <String> lore2 = new ArrayList<String>();
					ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta = magicClock.getItemMeta();
					magicClockMeta.setDisplayName(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta.setLore(lore);
					magicClock.setItemMeta(magicClockMeta);
					ItemStack magicClock2 = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta2 = magicClock2.getItemMeta();
					magicClockMeta2.setDisplayName(SettingsManager.getInstance().config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'));
					lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore1").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore2").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore3").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore4").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta2.setLore(lore2);
					magicClock2.setItemMeta(magicClockMeta2);
					// Covers left and right clicks on air or on a block; other actions, such as
					// stepping on a pressure plate, fall through and do nothing.
					if (e.getAction() == Action.RIGHT_CLICK_AIR ||
				            e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK ||
				            e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				   
						// The held item is identified only by its display name, compared
						// case-insensitively after colour conversion. Lore and material are not
						// checked, so any renamed item with the same name triggers the toggle. An
						// empty hand or an item with no display name is neither.
						if (!e.getPlayer().getItemInHand().hasItemMeta() || !e.getPlayer().getItemInHand().getItemMeta().hasDisplayName()) return;
						// Hide branch: the held item's name equals the hide display name.
						if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'))) {
						// Hides everyone first, so the loop below can re-show exactly the players
						// on the friend list.
						for (Player pl : Bukkit.getOnlinePlayers()) {
							p.hidePlayer(pl);
							}
							for(Player pn : Bukkit.getOnlinePlayers()){
								// The friend list is re-read for each online player, and one
								// status line is sent per player checked. With three players
								// online and one friend, the sender gets one enabled line and two
								// disabled lines, one of them for themself.
								List<String> friends = SettingsManager.getInstance().getData().getStringList("FriendsList." + p.getName());
								if (friends.contains(pn.getName())) {
									p.showPlayer(pn);
								    p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r" + "§2FriendsList enabled §7/hp del <Player>");
								}
								if (!friends.contains(pn.getName())){
									 p.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§')+"§r" + "§4FriendsList disabled §7/hp add <Player>");
								}
							}
							// removeItem matches the rebuilt hide stack including its lore. The
							// held slot is then overwritten with the show item regardless, so the
							// clicked item is always replaced.
							p.getInventory().removeItem(magicClock);
							p.setItemInHand(magicClock2);
							p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.HidePlayer.On").replace('&', '§'));
							BukkitScheduler scheduler = Bukkit.getScheduler();
				            // Starts a repeating particle task with no delay and a period of zero,
				            // and keeps its id so the second task can stop it.
				            final int task = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
				                        @Override
				                        public void run() {
				                            p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 5, 10);
				                            p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 7, 10);
				                        }
				                    }, 0L, 0L);
				            // The delayed task, also scheduled with no wait, plays twenty bursts
				            // of both effects at the player's current position in one run, then
				            // cancels the repeating task by id. The anonymous class reads
				            // scheduler, task and p, which is why they are final or effectively
				            // final.
				            scheduler.scheduleSyncDelayedTask(this, new Runnable() {
				                        @Override
				                        public void run() {
				                            for (int i = 0; i < 20; i++) {
				                                p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 7, 10);
				                                p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 5, 10);
				                            }
				                                scheduler.cancelTask(task);
				                                }
				                            }, 0L);
				   
						}else if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'))) {
							for (Player pl : Bukkit.getOnlinePlayers()) {
								p.showPlayer(pl);
								}
								p.getInventory().removeItem(magicClock2);
								p.setItemInHand(magicClock);
								p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.HidePlayer.Off").replace('&', '§'));
								BukkitScheduler scheduler = Bukkit.getScheduler();
					            // Same two-task particle pattern as the hide branch, with smaller
					            // effect arguments.
					            final int task = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
					                        @Override
					                        public void run() {
					                            p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1, 2);
					                            p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 1, 2);
					                        }
					                    }, 0L, 0L);
					            scheduler.scheduleSyncDelayedTask(this, new Runnable() {
					                        @Override
					                        public void run() {
					                            for (int i = 0; i < 20; i++) {
					                                p.getWorld().playEffect(p.getLocation(), Effect.FLYING_GLYPH, 1, 2);
					                                p.getWorld().playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 1, 2);
					                            }
					                                scheduler.cancelTask(task);
					                                }
					                            }, 0L);
						      }
					  }
                    }
                    
                    /**
                     * On join, builds the hide item and gives it only when the player's world
                     * matches a WorldEnable slot; it is added on every such join, whatever the
                     * inventory already holds.
                     */
                    @EventHandler
                    public void onPlayerJoin(PlayerJoinEvent e) {
                    	final Player player = e.getPlayer();
					String World1 = player.getWorld().getName();
				    String name = SettingsManager.getInstance().config.getString("Item.Name");
                    List <String> lore = new ArrayList<String>();
					ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta = magicClock.getItemMeta();
					magicClockMeta.setDisplayName(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta.setLore(lore);
					magicClock.setItemMeta(magicClockMeta);
					String s1 = SettingsManager.getInstance().config.getString("WorldEnable.1");
					String s2 = SettingsManager.getInstance().config.getString("WorldEnable.2");
					String s3 = SettingsManager.getInstance().config.getString("WorldEnable.3");
					String s4 = SettingsManager.getInstance().config.getString("WorldEnable.4");
					String s5 = SettingsManager.getInstance().config.getString("WorldEnable.5");
					String s6 = SettingsManager.getInstance().config.getString("WorldEnable.6");
					String s7 = SettingsManager.getInstance().config.getString("WorldEnable.7");
					String s8 = SettingsManager.getInstance().config.getString("WorldEnable.8");
					String s9 = SettingsManager.getInstance().config.getString("WorldEnable.9");
					String s10 = SettingsManager.getInstance().config.getString("WorldEnable.10");
					String s11 = SettingsManager.getInstance().config.getString("WorldEnable.11");
					String s12 = SettingsManager.getInstance().config.getString("WorldEnable.12");
					String s13 = SettingsManager.getInstance().config.getString("WorldEnable.13");
					String s14 = SettingsManager.getInstance().config.getString("WorldEnable.14");
					String s15 = SettingsManager.getInstance().config.getString("WorldEnable.15");
					String s16 = SettingsManager.getInstance().config.getString("WorldEnable.16");
					String s17 = SettingsManager.getInstance().config.getString("WorldEnable.17");
					String s18 = SettingsManager.getInstance().config.getString("WorldEnable.18");
					if (World1.equalsIgnoreCase(s1) || World1.equalsIgnoreCase(s2)
							|| World1.equalsIgnoreCase(s3) || World1.equalsIgnoreCase(s4)
							|| World1.equalsIgnoreCase(s5) || World1.equalsIgnoreCase(s6)
							|| World1.equalsIgnoreCase(s7) || World1.equalsIgnoreCase(s8)
							|| World1.equalsIgnoreCase(s9) || World1.equalsIgnoreCase(s10)
							|| World1.equalsIgnoreCase(s11) || World1.equalsIgnoreCase(s12)
							|| World1.equalsIgnoreCase(s13) || World1.equalsIgnoreCase(s14)
							|| World1.equalsIgnoreCase(s15) || World1.equalsIgnoreCase(s16)
							|| World1.equalsIgnoreCase(s17) || World1.equalsIgnoreCase(s18)) {
						e.getPlayer().getInventory().addItem(magicClock);
					}
					// When JoinMessageFriends is true, sends a header and then each stored friend
					// name on its own grey italic line; an empty or absent list prints only the
					// header.
					if(SettingsManager.getInstance().config.getBoolean("JoinMessageFriends")) {
						player.sendMessage(SettingsManager.getInstance().getConfig().getString("Prefix").replace('&', '§') +" == Friends List ==");
                        List<String> friends = SettingsManager.getInstance().getData().getStringList("FriendsList." + player.getName());
                        for (String pla : friends) {
                            player.sendMessage(ChatColor.GRAY + "                     " + ChatColor.ITALIC + pla);
                        }
					}
                    }
                    
                    /**
                     * Cancels dropping any item whose display name contains either configured
                     * toggle name after colour conversion. Containment rather than equality means
                     * a longer name that embeds one of them is also kept; items without a display
                     * name return early.
                     */
                    @EventHandler
                    public void onPlayerdrop(PlayerDropItemEvent e) {
                    Item item = e.getItemDrop();
                    if (!item.getItemStack().hasItemMeta() || !item.getItemStack().getItemMeta().hasDisplayName()) return;
                    if (item.getItemStack().getItemMeta().getDisplayName()
                            .contains(SettingsManager.getInstance().config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'))) {
                            e.setCancelled(true);
                    }else if (item.getItemStack().getItemMeta().getDisplayName()
                            .contains(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'))) {
                            e.setCancelled(true);
                    
                    }
                    }
                    /**
                     * Runs on every movement event, including turns of the head, and rebuilds both
                     * items and the eighteen world names each time.
                     */
                    @EventHandler
					public void OnMove (PlayerMoveEvent e) {
					Player p = e.getPlayer();
					String World1 = p.getWorld().getName();
				    String name = SettingsManager.getInstance().config.getString("Item.Name");
                    List <String> lore = new ArrayList<String>();
                    List <String> lore2 = new ArrayList<String>();
					ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta = magicClock.getItemMeta();
					magicClockMeta.setDisplayName(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta.setLore(lore);
					magicClock.setItemMeta(magicClockMeta);
					ItemStack magicClock2 = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta2 = magicClock2.getItemMeta();
					// The show item's display name here is read from the plugin's own config
					// field.
					magicClockMeta2.setDisplayName(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'));
					lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore1").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore2").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore3").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore4").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta2.setLore(lore2);
					magicClock2.setItemMeta(magicClockMeta2);
				    String s1 = SettingsManager.getInstance().config.getString("WorldEnable.1");
                    String s2 = SettingsManager.getInstance().config.getString("WorldEnable.2");
                    String s3 = SettingsManager.getInstance().config.getString("WorldEnable.3");
                    String s4 = SettingsManager.getInstance().config.getString("WorldEnable.4");
                    String s5 = SettingsManager.getInstance().config.getString("WorldEnable.5");
                    String s6 = SettingsManager.getInstance().config.getString("WorldEnable.6");
                    String s7 = SettingsManager.getInstance().config.getString("WorldEnable.7");
                    String s8 = SettingsManager.getInstance().config.getString("WorldEnable.8");
                    String s9 = SettingsManager.getInstance().config.getString("WorldEnable.9");
                    String s10 = SettingsManager.getInstance().config.getString("WorldEnable.10");
                    String s11 = SettingsManager.getInstance().config.getString("WorldEnable.11");
                    String s12 = SettingsManager.getInstance().config.getString("WorldEnable.12");
                    String s13 = SettingsManager.getInstance().config.getString("WorldEnable.13");
                    String s14 = SettingsManager.getInstance().config.getString("WorldEnable.14");
                    String s15 = SettingsManager.getInstance().config.getString("WorldEnable.15");
                    String s16 = SettingsManager.getInstance().config.getString("WorldEnable.16");
                    String s17 = SettingsManager.getInstance().config.getString("WorldEnable.17");
                    String s18 = SettingsManager.getInstance().config.getString("WorldEnable.18");
                    // True only when the current world matches none of the slots, meaning the
                    // player is outside every enabled world.
                    if (!World1.equalsIgnoreCase(s1)
                                    && !World1.equalsIgnoreCase(s2) && !World1.equalsIgnoreCase(s3)
                                    && !World1.equalsIgnoreCase(s4) && !World1.equalsIgnoreCase(s5)
                                    && !World1.equalsIgnoreCase(s6) && !World1.equalsIgnoreCase(s7)
                                    && !World1.equalsIgnoreCase(s8) && !World1.equalsIgnoreCase(s9)
                                    && !World1.equalsIgnoreCase(s10) && !World1.equalsIgnoreCase(s11)
                                    && !World1.equalsIgnoreCase(s12) && !World1.equalsIgnoreCase(s13)
                                    && !World1.equalsIgnoreCase(s14) && !World1.equalsIgnoreCase(s15)
                                    && !World1.equalsIgnoreCase(s16) && !World1.equalsIgnoreCase(s17)
                                    && !World1.equalsIgnoreCase(s18)) {
                    // contains and removeItem compare against the rebuilt one-item stacks, lore
                    // included, and that lore embeds the current world's name wherever %world is
                    // used. The show item is checked first; either match makes everyone visible
                    // again and sends the off message, and a player holding neither is left alone.
                    if (p.getInventory().contains(magicClock2)) {
					p.getInventory().removeItem(magicClock2);
					for (Player pl : Bukkit.getOnlinePlayers()) {
						p.showPlayer(pl);
					}
					p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.HidePlayer.Off").replace('&', '§'));
				}else if (p.getInventory().contains(magicClock)) {
					p.getInventory().removeItem(magicClock);
					for (Player pl : Bukkit.getOnlinePlayers()) {
						p.showPlayer(pl);
					}
					p.sendMessage(SettingsManager.getInstance().getConfig().getString("Message.HidePlayer.Off").replace('&', '§'));
				}
                    }
			}
		
                    /**
                     * Before the player leaves, makes every online player visible to them and
                     * removes both toggle items. The removals sit inside the loop, so they repeat
                     * once per online player; a removal with no matching stack changes nothing.
                     */
                    @EventHandler
                    public void onQuit(PlayerQuitEvent e) {
                        Player p = e.getPlayer();
					String World1 = p.getWorld().getName();
				    String name = SettingsManager.getInstance().config.getString("Item.Name");
                    List <String> lore = new ArrayList<String>();
                    List <String> lore2 = new ArrayList<String>();
					ItemStack magicClock = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta = magicClock.getItemMeta();
					magicClockMeta.setDisplayName(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore1").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore2").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore3").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore4").replace('&', '§').replace("%world", World1));
					lore.add(SettingsManager.getInstance().config.getString("Item.HidePlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta.setLore(lore);
					magicClock.setItemMeta(magicClockMeta);
					ItemStack magicClock2 = new ItemStack(Material.getMaterial(name), 1);
					ItemMeta magicClockMeta2 = magicClock2.getItemMeta();
					magicClockMeta2.setDisplayName(config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'));
					lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore1").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore2").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore3").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore4").replace('&', '§').replace("%world", World1));
                    lore2.add(SettingsManager.getInstance().config.getString("Item.ShowPlayer.Lore5").replace('&', '§').replace("%world", World1));
					magicClockMeta2.setLore(lore2);
					magicClock2.setItemMeta(magicClockMeta2);
					for (Player pl : Bukkit.getOnlinePlayers()) {
						p.showPlayer(pl);
						p.getInventory().removeItem(magicClock);
						p.getInventory().removeItem(magicClock2);
					}
                    }
                    
                    /**
                     * Cancels a click on any item whose display name contains either toggle name,
                     * so clicking a toggle item in an inventory view has no effect; clicks on
                     * empty slots or unnamed items return early.
                     */
                    @EventHandler
					public void Clic(InventoryClickEvent e) {
					// getWhoClicked is cast to Player, so the handler assumes the clicker is a
					// player.
					Player p = (Player) e.getWhoClicked();
					ItemStack clicked = e.getCurrentItem();
					Inventory inv = p.getInventory();
					if (clicked == null || !clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName()) return;
					if (inv.getName().equals(inv.getName())) {
					if (clicked.getItemMeta().getDisplayName()
					.contains(SettingsManager.getInstance().config.getString("Item.HidePlayer.DisplayName").replace('&', '§'))) {
					e.setCancelled(true);
					}else if (clicked.getItemMeta().getDisplayName()
					.contains(SettingsManager.getInstance().config.getString("Item.ShowPlayer.DisplayName").replace('&', '§'))) {
					e.setCancelled(true);
					}
					}
					}
}
