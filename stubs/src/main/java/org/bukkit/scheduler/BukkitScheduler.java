// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on server ticks, which move on only when tick() is called. */
public class BukkitScheduler {
	private static final class Task {
		private final JavaPlugin plugin;
		private final Runnable runnable;
		/** Ticks between runs, or 0 for a task that runs once. */
		private final long period;
		private long nextRun;

		private Task(JavaPlugin plugin, Runnable runnable, long nextRun, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private int lastId;
	private long currentTick;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period));
	}

	private int schedule(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(plugin, task, currentTick + Math.max(1, delay), period));
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	/** Moves on one tick and runs the tasks that fall due on it, the oldest first. */
	public void tick() {
		currentTick++;
		for (Integer id : new ArrayList<>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task == null || task.nextRun > currentTick) {
				continue;
			}
			if (task.period == 0) {
				tasks.remove(id);
			} else {
				task.nextRun += task.period;
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				Bukkit.getServer().getLogger().log(Level.WARNING, "Task #" + id + " for " + task.plugin.getName() + " generated an exception", e);
			}
		}
	}
}
