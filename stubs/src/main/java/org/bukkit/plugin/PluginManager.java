// Stand-in for the Bukkit API (no registry serves it): only what the plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** Hands the event to each @EventHandler method that takes it; a failing handler is logged. */
	public void callEvent(Object event) {
		// Priority is ignored here: handlers run in registration order, not by priority as in
		// Bukkit.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e);
					}
				}
			}
		}
	}
}
