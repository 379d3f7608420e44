// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.boss;

public enum BarStyle {
	SOLID
}
