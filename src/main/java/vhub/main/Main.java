/*
 * Runs a hub-style server plugin in which boolean config keys decide which player actions and
 * damage causes are cancelled, and the /vhub command flips those keys and saves the config.
 * Handlers read the config on every event, so a toggle takes effect at once without a reload. A
 * per-tick task refills health and saturation when those keys are on. Custom join and leave texts
 * are set in two steps: the command queues the player in changejoin or changeleave, and that
 * player's next chat line becomes the stored template.
 */
package vhub.main;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {
	public final Logger logger = Logger.getLogger("minecraft");

	public static Main plugin;

	/**
	 * Players waiting to type a new leave template, filled by /vhub leave and emptied by chat
	 * after one line.
	 */
	public static ArrayList<Player> changeleave = new ArrayList<Player>();

	/**
	 * Players waiting to type a new join template, filled by /vhub join and emptied by chat after
	 * one line.
	 */
	public static ArrayList<Player> changejoin = new ArrayList<Player>();

	@Override
	public void onDisable() {
		// Removes the vhub.admin permission registered in onEnable; a fresh Permissions object
		// carries the same node name.
		getServer().getPluginManager().removePermission(
				new Permissions().admin);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Version "
				+ pdfFile.getVersion() + " Has Been Enabled!");
		getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults merges the bundled default values into the loaded config, and saveConfig
		// writes them so any missing keys appear in the file.
		getConfig().options().copyDefaults(true);
		saveConfig();

		PluginManager pm = this.getServer().getPluginManager();
		// Registers vhub.admin, which onCommand checks before any setting can be changed.
		pm.addPermission(new Permissions().admin);
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// Every tick, refill health and saturation if enabled
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			// The config is read inside run on each tick, so toggling health or hunger takes
			// effect on the next tick without restarting the task; delay and period are both one
			// tick.
			public void run() {
				if (getConfig().getBoolean("health")) {
					for (Player player : getServer().getOnlinePlayers()) {
						// 20 is the default maximum health, so the player is restored to full
						// every tick whatever damage was taken.
						player.setHealth(20);
					}
				}
				if (getConfig().getBoolean("hunger")) {
					for (Player player : getServer().getOnlinePlayers()) {
						player.setSaturation(20);
					}
				}
			}
		}, 1L, 1L);

	}

	/**
	 * Templates read when the plugin object is created; chat later replaces join and leave in both
	 * the config and these fields.
	 */
	String joinmessage = getConfig().getString("join");
	String leavemessage = getConfig().getString("leave");
	String kickmessage = getConfig().getString("kick");

	@EventHandler
	public void join(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		String name = player.getDisplayName();
		// Example: template "%Player% joined" with display name Steve gives "Steve joined"; only
		// the exact capitalised token is replaced.
		String message = joinmessage.replace("%Player%", name);
		// Three outcomes: joinmessage false hides the message by setting null, joinmessage and
		// customjoin both true use the green template, and joinmessage true with customjoin false
		// leaves the server's default text.
		if (getConfig().getBoolean("joinmessage")) {
			if (getConfig().getBoolean("customjoin")) {
				event.setJoinMessage(ChatColor.GREEN + message);
			}
		} else {
			event.setJoinMessage(null);
		}

	}

	@EventHandler
	public void drop(PlayerDropItemEvent event) {
		// A true value means dropping is blocked, not allowed; the /vhub replies follow the same
		// inverted sense.
		if (getConfig().getBoolean("dropitem")) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void pickup(PlayerPickupItemEvent event) {
		// Same polarity as dropitem: true cancels every pickup by any player.
		if (getConfig().getBoolean("pickupitem")) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void leave(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		String name = player.getDisplayName();
		// Mirrors join, using the leave template, the leavemessage and customleave keys, and red
		// instead of green.
		String message = leavemessage.replace("%Player%", name);
		if (getConfig().getBoolean("leavemessage")) {
			if (getConfig().getBoolean("customleave")) {
				event.setQuitMessage(ChatColor.RED + message);
			}
		} else {
			event.setQuitMessage(null);
		}

	}

	@EventHandler
	public void blockbreak(BlockBreakEvent event) {
		// True blocks breaking for every player; no permission lets anyone bypass it.
		if (getConfig().getBoolean("blockbreak")) {
			event.setCancelled(true);
		}

	}

	@EventHandler
	public void blockplace(BlockPlaceEvent event) {
		// True blocks placing for every player, with no permission bypass.
		if (getConfig().getBoolean("blockplace")) {
			event.setCancelled(true);
		}

	}

	@EventHandler
	public void chat(PlayerChatEvent event) {
		Player player = event.getPlayer();
		// Only a player who ran /vhub leave is handled; the line is cancelled so others never see
		// it, and the player is removed so later chat is normal.
		if (changeleave.contains(player)) {
			// The prompt tells users to type %player%, but the handlers replace %Player%, so the
			// lowercase token is normalised before saving; "bye %player%" is stored as "bye
			// %Player%".
			String message = event.getMessage().replace("%player%", "%Player%");
			getConfig().set("leave", message);
			saveConfig();
			// Updating the field as well as the config makes the next quit use the new text at
			// once.
			leavemessage = message;
			message = message.replace("%Player%", player.getDisplayName());
			player.sendMessage(ChatColor.GREEN
					+ "example of player leaving: " + message);
			event.setCancelled(true);
			changeleave.remove(player);
		}
		// Not an else: a player queued in both lists has the same line stored as both the join and
		// the leave template.
		if (changejoin.contains(player)) {
			String message = event.getMessage().replace("%player%", "%Player%");
			getConfig().set("join", message);
			saveConfig();
			joinmessage = message;
			message = message.replace("%Player%", player.getDisplayName());
			player.sendMessage(ChatColor.GREEN + "example of player joining: "
					+ message);
			event.setCancelled(true);
			changejoin.remove(player);
		}
	}

	@EventHandler
	public void damage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		EntityType type = entity.getType();
		World world = entity.getWorld();
		// The world's spawn is the teleport target for the voidtp case below.
		Location spawn = world.getSpawnLocation();

			// Only players are protected; mobs and other entities take damage normally, and each
			// key set to true cancels its cause.
			if (type == EntityType.PLAYER) {
				if (event.getCause() == DamageCause.ENTITY_ATTACK) {
					if (getConfig().getBoolean("pvp")) {
						event.setCancelled(true);
					}
				}
				if (event.getCause() == DamageCause.ENTITY_EXPLOSION) {
					if (getConfig().getBoolean("explosion")) {
						event.setCancelled(true);
					}
				}
				if (event.getCause() == DamageCause.FIRE) {
					if (getConfig().getBoolean("fire")) {
						event.setCancelled(true);
					}
				}
				if (event.getCause() == DamageCause.DROWNING) {
					if (getConfig().getBoolean("drown")) {
						event.setCancelled(true);
					}
				}
				if (event.getCause() == DamageCause.FALL) {
					if (getConfig().getBoolean("fall")) {
						event.setCancelled(true);
					}
				}
				// FIRE and FIRE_TICK share the fire key, so one toggle covers standing in fire and
				// burning afterwards.
				if (event.getCause() == DamageCause.FIRE_TICK) {
					if (getConfig().getBoolean("fire")) {
						event.setCancelled(true);
					}
				}
				if (event.getCause() == DamageCause.LAVA) {
					if (getConfig().getBoolean("lava")) {
						event.setCancelled(true);
					}
				}
				// voidtp moves the player to world spawn before cancelling, so they leave the
				// void; void alone cancels the damage without moving the player.
				if (event.getCause() == DamageCause.VOID) {
					if (getConfig().getBoolean("voidtp")) {
						entity.teleport(spawn);
						event.setCancelled(true);
					}
					if (getConfig().getBoolean("void")) {
						event.setCancelled(true);
					}
				}
			}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Non-players are turned away for any command routed here, before the command name is even
		// checked.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only players can use vhub");
			return true;
		}
		Player player = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("vhub")) {
			// Without vhub.admin nothing is sent back and true is still returned.
			if (player.hasPermission(new Permissions().admin)) {
				if (args.length == 0) {
					sender.sendMessage("Type a setting like 'vhub void'");
				} else {
					// Each setting is a separate if rather than else-if; a name matching none of
					// them produces no reply at all.
					if (args[0].equalsIgnoreCase("voidtp")) {
						if (getConfig().getBoolean("voidtp")) {
							getConfig().set("voidtp", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "void tp disabled");
						} else {
							getConfig().set("voidtp", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "void tp enabled");
						}
					}
					// The stored key means protection: true cancels player-attack damage, hence
					// switching it to true reports damage disabled.
					if (args[0].equalsIgnoreCase("pvp")) {
						if (getConfig().getBoolean("pvp")) {
							getConfig().set("pvp", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "pvp damage enabled");
						} else {
							getConfig().set("pvp", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "pvp damage disabled");
						}
					}
					if (args[0].equalsIgnoreCase("fire")) {
						if (getConfig().getBoolean("fire")) {
							getConfig().set("fire", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "fire damage enabled");
						} else {
							getConfig().set("fire", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "fire damage disabled");
						}
					}
					if (args[0].equalsIgnoreCase("explosion")) {
						if (getConfig().getBoolean("explosion")) {
							getConfig().set("explosion", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "explosion damage enabled");
						} else {
							getConfig().set("explosion", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "explosion damage disabled");
						}
					}
					if (args[0].equalsIgnoreCase("fall")) {
						if (getConfig().getBoolean("fall")) {
							getConfig().set("fall", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "fall damage enabled");
						} else {
							getConfig().set("fall", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "fall damage disabled");
						}
					}
					// Unlike the damage keys, health and hunger are positive: true turns the
					// per-tick refill on.
					if (args[0].equalsIgnoreCase("health")) {
						if (getConfig().getBoolean("health")) {
							getConfig().set("health", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "health regeneration disabled");
						} else {
							getConfig().set("health", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "health regeneration enabled");
						}
					}
					if (args[0].equalsIgnoreCase("hunger")) {
						if (getConfig().getBoolean("hunger")) {
							getConfig().set("hunger", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "hunger regeneration disabled");
						} else {
							getConfig().set("hunger", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "hunger regeneration enabled");
						}
					}
					if (args[0].equalsIgnoreCase("lava")) {
						if (getConfig().getBoolean("lava")) {
							getConfig().set("lava", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "lava damage enabled");
						} else {
							getConfig().set("lava", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "lava damage disabled");
						}
					}
					// joinmessage false hides join messages entirely; customjoin only has an
					// effect while this key is true.
					if (args[0].equalsIgnoreCase("joinmessage")) {
						if (getConfig().getBoolean("joinmessage")) {
							getConfig().set("joinmessage", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "join messages disabled");
						} else {
							getConfig().set("joinmessage", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "join messages enabled");
						}
					}
					if (args[0].equalsIgnoreCase("leavemessage")) {
						if (getConfig().getBoolean("leavemessage")) {
							getConfig().set("leavemessage", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "leave messages disabled");
						} else {
							getConfig().set("leavemessage", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "leave messages enabled");
						}
					}
					if (args[0].equalsIgnoreCase("customjoin")) {
						if (getConfig().getBoolean("customjoin")) {
							getConfig().set("customjoin", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "custom join messages disabled");
						} else {
							getConfig().set("customjoin", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "custom join messages enabled");
						}
					}
					if (args[0].equalsIgnoreCase("customleave")) {
						if (getConfig().getBoolean("customleave")) {
							getConfig().set("customleave", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "custom leave messages disabled");
						} else {
							getConfig().set("customleave", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "custom leave messages enabled");
						}
					}
					if (args[0].equalsIgnoreCase("drown")) {
						if (getConfig().getBoolean("drown")) {
							getConfig().set("drown", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "drown damage enabled");
						} else {
							getConfig().set("drown", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "drown damage disabled");
						}
					}
					if (args[0].equalsIgnoreCase("void")) {
						if (getConfig().getBoolean("void")) {
							getConfig().set("void", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "void damage enabled");
						} else {
							getConfig().set("void", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "void damage disabled");
						}
					}
					if (args[0].equalsIgnoreCase("dropitem")) {
						if (getConfig().getBoolean("dropitem")) {
							getConfig().set("dropitem", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "dropping items enabled");
						} else {
							getConfig().set("dropitem", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "dropping items disabled");
						}
					}
					if (args[0].equalsIgnoreCase("pickupitem")) {
						if (getConfig().getBoolean("pickupitem")) {
							getConfig().set("pickupitem", false);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "picking up items enabled");
						} else {
							getConfig().set("pickupitem", true);
							saveConfig();
							player.sendMessage(ChatColor.GREEN
									+ "picking up items disabled");
						}
					}
					// leave and join do not toggle a key; they queue the player so chat takes
					// their next line as the new template.
					if (args[0].equalsIgnoreCase("leave")) {
						player.sendMessage(ChatColor.GREEN
								+ "say the message to say in chat when a player leaves (say %player% to say the name of the player)");
						changeleave.add(player);
					}
					if (args[0].equalsIgnoreCase("join")) {
						player.sendMessage(ChatColor.GREEN
								+ "say the message to say in chat when a player joins (say %player% to say the name of the player)");
						changejoin.add(player);
					}
				}
			}
			// Returning true stops Bukkit from showing the usage text, even when no setting
			// matched.
			return true;
		}
		// Reached only for a different command name sent by a player.
		return false;
	}
}
