// Stand-in for the Minecraft server's Bukkit API: tasks that run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	/** Task id to {runnable, due tick, period}; a delay below 1 is the next tick, period -1 runs once. */
	private final Map<Integer, Object[]> tasks = new LinkedHashMap<Integer, Object[]>();
	private long currentTick;
	private int nextId = 1;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.put(nextId, new Object[] { task, currentTick + Math.max(delay, 1), -1L });
		return nextId++;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(nextId, new Object[] { task, currentTick + Math.max(delay, 1), Math.max(period, 1) });
		return nextId++;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** One server tick: every task that is due runs. */
	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Object[]> entry : new ArrayList<Map.Entry<Integer, Object[]>>(tasks.entrySet())) {
			Object[] task = entry.getValue();
			if (tasks.get(entry.getKey()) == task && (Long) task[1] <= currentTick) {
				if ((Long) task[2] < 1) {
					tasks.remove(entry.getKey());
				} else {
					task[1] = (Long) task[1] + (Long) task[2];
				}
				((Runnable) task[0]).run();
			}
		}
	}
}
