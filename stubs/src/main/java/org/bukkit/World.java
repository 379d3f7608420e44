// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit;

import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

/** The one world of the stand-in server: a dropped item is printed as it lands. */
public class World {
	private final Consumer<String> print;

	World(Consumer<String> print) {
		this.print = print;
	}

	/**
	 * Only prints. No item is spawned, unlike Bukkit.
	 */
	public void dropItem(Location location, ItemStack item) {
		print.accept("dropped at " + location + ": " + item);
	}
}
