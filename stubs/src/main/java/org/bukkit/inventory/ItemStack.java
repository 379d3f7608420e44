// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/** A copy: only setItemMeta changes the stack. */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	public String toString() {
		return type + " x" + amount + (meta.getEnchants().isEmpty() ? "" : " " + meta.getEnchants());
	}
}
