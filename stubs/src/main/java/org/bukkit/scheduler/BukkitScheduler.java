// Stand-in for the Minecraft server API (not the real one): the tick-based task scheduler.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's ticks; the host calls {@link #tick()} once per tick. */
public class BukkitScheduler {

    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;
    private int runningTaskId = -1;

    /**
     * Host: schedules a task; a delay below 1 means the next tick. A period of 0 or less runs it
     * once, otherwise it repeats every period ticks.
     *
     * @return the task id
     */
    public int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        int id = nextId++;
        tasks.put(id, new Task(id, plugin, runnable, currentTick + Math.max(1, delay), period));
        return id;
    }

    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    /** Whether the task is still to run (a repeating task stays queued while it runs). */
    public boolean isQueued(int taskId) {
        return tasks.containsKey(taskId);
    }

    public boolean isCurrentlyRunning(int taskId) {
        return runningTaskId == taskId;
    }

    /** Host: cancels every task of the plug-in. */
    public void cancelTasks(Plugin plugin) {
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext();) {
            Task task = it.next();
            if (task.plugin == plugin) {
                task.cancelled = true;
                it.remove();
            }
        }
    }

    /**
     * Host: advances one tick and runs the tasks due, oldest first. A task that throws is logged
     * through its plug-in's logger; a repeating one keeps its period.
     */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.nextRun <= currentTick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task task : due) {
            if (task.cancelled) {
                continue; // cancelled by a task that ran earlier in this tick
            }
            if (task.period <= 0) {
                tasks.remove(task.id);
            }
            int outer = runningTaskId;
            runningTaskId = task.id;
            try {
                task.runnable.run();
            } catch (Throwable t) {
                task.plugin.getLogger().log(Level.SEVERE, "Task #" + task.id + " of " + task.plugin.getName()
                        + " threw an exception", t);
            } finally {
                runningTaskId = outer;
            }
            if (task.period > 0 && !task.cancelled) {
                task.nextRun = currentTick + task.period;
            }
        }
    }
}
