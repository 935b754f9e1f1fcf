// Stand-in for a Minecraft server, not the real one: it loads the plug-in that plugin.yml names,
// enables it, and turns each typed console line into a player's event or command.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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

/**
 * Bukkit's Server is an interface that server software implements; this is a class that also
 * builds players, loads the plug-in and reads console lines, none of which Bukkit's Server offers.
 */
public class Server {
	private static final String USAGE = "usage: join|quit|op|drop|pickup|break|place NAME, chat NAME TEXT, damage NAME CAUSE, vhub ARGS, tick, stop";
	public final PluginDescriptionFile description = new PluginDescriptionFile(
			Server.class.getResourceAsStream("/plugin.yml"));
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final World world = new World();
	private final Logger logger = Logger.getLogger("minecraft");
	private final PrintStream out;
	private final JavaPlugin plugin;

	public Server(PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.server = this;
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	// Does what one console line says; false once the server stops.
	public boolean run(String line) {
		String[] word = line.trim().split(" ", 3);
		String name = word.length > 1 ? word[1] : null;
		Player player = players.get(name);
		try {
			if (word[0].equals("stop")) {
				plugin.onDisable();
				return false;
			} else if (word[0].equals("tick")) {
				scheduler.tick();
				for (Player online : players.values()) {
					out.println(online.getName() + ": health " + online.health + ", saturation " + online.saturation);
				}
			} else if (word[0].equals("join") && name != null) {
				player = new Player(name, world, out);
				players.put(name, player);
				say(pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game")).getJoinMessage());
			} else if (word[0].equals("vhub")) {
				command(out::println, line.trim());
			} else if (player == null) {
				out.println(USAGE);
			} else if (word[0].equals("quit")) {
				players.remove(name);
				say(pluginManager.callEvent(new PlayerQuitEvent(player, name + " left the game")).getQuitMessage());
			} else if (word[0].equals("op")) {
				player.op = true;
			} else if (word[0].equals("chat") && word.length == 3) {
				chat(player, word[2]);
			} else if (word[0].equals("damage") && word.length == 3) {
				DamageCause cause = DamageCause.valueOf(word[2]);
				if (cause == DamageCause.VOID) {
					player.location = new Location(0, -70, 0);
				}
				if (!call("damage", new EntityDamageEvent(player, cause)).isCancelled()) {
					// Each uncancelled hit takes a flat 4 health whatever the cause, unlike a real
					// server, where the amount depends on the hit.
					player.setHealth(player.health - 4);
				}
				out.println(name + ": health " + player.health + " at " + player.location);
			} else if (word[0].equals("drop")) {
				call("drop", new PlayerDropItemEvent());
			} else if (word[0].equals("pickup")) {
				call("pickup", new PlayerPickupItemEvent());
			} else if (word[0].equals("break")) {
				call("break", new BlockBreakEvent());
			} else if (word[0].equals("place")) {
				call("place", new BlockPlaceEvent());
			} else {
				out.println(USAGE);
			}
		} catch (Exception e) {
			out.println(e);
		}
		return true;
	}

	private void chat(Player player, String text) throws ReflectiveOperationException {
		if (text.startsWith("/")) {
			command(player, text.substring(1));
		} else if (!pluginManager.callEvent(new PlayerChatEvent(player, text)).isCancelled()) {
			out.println("<" + player.getName() + "> " + text);
		}
	}

	private void command(CommandSender sender, String text) {
		String[] args = text.split(" ");
		if (description.getCommands().containsKey(args[0])) {
			// The result of onCommand is dropped: unlike Bukkit, a false return sends no usage
			// message.
			plugin.onCommand(sender, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	private Event call(String action, Event event) throws ReflectiveOperationException {
		out.println(action + (pluginManager.callEvent(event).isCancelled() ? " cancelled" : " went through"));
		return event;
	}

	private void say(String message) {
		if (message != null) {
			out.println(message);
		}
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		Scanner in = new Scanner(System.in);
		while (server.run(in.hasNextLine() ? in.nextLine() : "stop")) {
		}
	}
}
