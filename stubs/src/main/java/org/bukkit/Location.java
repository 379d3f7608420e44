// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit;

/** The stand-in has no coordinates: a location is named by who stands there. */
public class Location {
	private final String place;

	public Location(String place) {
		this.place = place;
	}

	public String toString() {
		return place;
	}
}
