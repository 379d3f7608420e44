// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit;

public enum Material {
	DIAMOND_SWORD, BOW, DIAMOND_CHESTPLATE, GOLDEN_APPLE, DIAMOND_BLOCK
}
