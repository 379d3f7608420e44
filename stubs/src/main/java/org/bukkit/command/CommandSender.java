// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
