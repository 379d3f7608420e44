// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL, FIRE_ASPECT, KNOCKBACK, LOOT_BONUS_MOBS, DURABILITY,
	ARROW_DAMAGE, ARROW_FIRE, ARROW_KNOCKBACK, ARROW_INFINITE,
	PROTECTION_ENVIRONMENTAL, THORNS, PROTECTION_FIRE, PROTECTION_PROJECTILE
}
