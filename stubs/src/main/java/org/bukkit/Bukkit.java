// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	/**
	 * Color, style and flags are ignored here, unlike Bukkit, which shows them.
	 */
	public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		BossBar bar = new BossBar(title);
		server.bars.add(bar);
		return bar;
	}

	public static void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		server.console.sendMessage(message);
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.players.values();
	}
}
