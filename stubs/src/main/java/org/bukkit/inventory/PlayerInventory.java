// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 36 slots, one stack each: stacks are not merged here. */
public class PlayerInventory {
	private final List<ItemStack> contents = new ArrayList<>();

	/** Returns the items that did not fit, keyed by their index in items. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			if (contents.size() < 36) {
				contents.add(items[i]);
			} else {
				left.put(i, items[i]);
			}
		}
		return left;
	}

	public List<ItemStack> getContents() {
		return contents;
	}
}
