// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class Player implements Entity, CommandSender {
	private final String name;
	private final World world;
	private final PrintStream out;
	public boolean op;
	public double health = 20;
	public float saturation = 5;
	public Location location;

	public Player(String name, World world, PrintStream out) {
		this.name = name;
		this.world = world;
		this.out = out;
		location = world.getSpawnLocation();
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}

	// A new Permission defaults to operators only.
	public boolean hasPermission(Permission permission) {
		return op;
	}

	public void setHealth(double health) {
		// No range check here, unlike Bukkit, which rejects health below 0 or above the maximum.
		this.health = health;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}
}
