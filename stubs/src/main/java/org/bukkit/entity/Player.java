// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final Consumer<String> chat;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, World world, Consumer<String> chat) {
		this.name = name;
		this.world = world;
		this.chat = chat;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		chat.accept(message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * A location named by the player, with no world or coordinates, unlike Bukkit's.
	 */
	public Location getLocation() {
		return new Location(name);
	}

	public String toString() {
		return "Player{name=" + name + "}";
	}
}
