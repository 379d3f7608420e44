// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final Consumer<String> chat;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Consumer<String> chat) {
		this.name = name;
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

	public String toString() {
		return "Player{name=" + name + "}";
	}
}
