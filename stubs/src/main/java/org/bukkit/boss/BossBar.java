// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.boss;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/** One bar: its title, its 0..1 progress and the players who see it. */
public class BossBar {
	private String title;
	private double progress = 1.0;
	private final Set<Player> players = new LinkedHashSet<>();

	public BossBar(String title) {
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProgress(double progress) {
		if (progress < 0.0 || progress > 1.0) {
			throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
		}
		this.progress = progress;
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	public void removePlayer(Player player) {
		players.remove(player);
	}

	public String getTitle() {
		return title;
	}

	public double getProgress() {
		return progress;
	}

	public Set<Player> getPlayers() {
		return players;
	}
}
