// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {
	private final List<ItemStack> contents = new ArrayList<>();

	public void addItem(ItemStack... items) {
		contents.addAll(Arrays.asList(items));
	}

	public List<ItemStack> getContents() {
		return contents;
	}
}
