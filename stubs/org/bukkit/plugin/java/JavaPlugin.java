// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	// Set up before a subclass's fields, so that they may read the config.
	private final PluginDescriptionFile description = Bukkit.getServer().description;
	private final File configFile = new File("plugins/" + description.getName(), "config.yml");
	private final FileConfiguration config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), configFile);

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	/**
	 * A failed save throws here; Bukkit's saveConfig logs the error instead.
	 */
	public void saveConfig() {
		config.save(configFile);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
