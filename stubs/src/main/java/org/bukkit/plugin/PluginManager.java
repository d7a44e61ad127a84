// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class PluginManager {
	private record RegisteredHandler(JavaPlugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<RegisteredHandler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Loads the plug-in in a jar or classes folder, then calls onLoad and enables it. */
	public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		JavaPlugin plugin = JavaPluginLoader.loadPlugin(file, server.getPluginsFolder());
		plugins.add(plugin);
		plugin.onLoad();
		enablePlugin(plugin);
		return plugin;
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1) {
				handlers.add(new RegisteredHandler(plugin, listener, method, handler.priority()));
			}
		}
	}

	/** Calls every handler whose parameter type accepts the event, from LOWEST to MONITOR. */
	public <T extends Event> T callEvent(T event) {
		List<RegisteredHandler> registered = new ArrayList<>(handlers);
		for (EventPriority priority : EventPriority.values()) {
			for (RegisteredHandler handler : registered) {
				if (handler.priority() == priority && handler.method().getParameterTypes()[0].isInstance(event)) {
					try {
						handler.method().invoke(handler.listener(), event);
					} catch (InvocationTargetException e) {
						server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return event;
	}

	/** Unregisters the plug-in's handlers and cancels its tasks, then calls onDisable. */
	public void disablePlugin(JavaPlugin plugin) {
		handlers.removeIf(handler -> handler.plugin() == plugin);
		server.getScheduler().cancelTasks(plugin);
		plugin.onDisable();
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.onEnable();
	}

	/** The default that a plug-in's plugin.yml gives the node (true, false, op, not op); else ops only. */
	public boolean getDefaultPermission(String node, boolean op) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().get("permissions") instanceof Map<?, ?> permissions
					&& permissions.get(node) instanceof Map<?, ?> permission) {
				switch (String.valueOf(permission.get("default"))) {
				case "true":
					return true;
				case "false":
					return false;
				case "not op":
					return !op;
				default:
					return op;
				}
			}
		}
		return op;
	}
}
