// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<>();

	/**
	 * Bukkit returns a task id; this returns nothing.
	 */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		long[] wait = { delay };
		tasks.add(() -> {
			if (--wait[0] <= 0) {
				task.run();
				wait[0] = period;
			}
		});
	}

	// One server tick.
	public void tick() {
		for (Runnable task : tasks) {
			task.run();
		}
	}
}
