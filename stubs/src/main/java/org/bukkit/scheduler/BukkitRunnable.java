// Stand-in for the Minecraft server API (not the real one): a task a plug-in schedules on the server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

/** Scheduled at most once; times are in ticks (20 a second). */
public abstract class BukkitRunnable implements Runnable {

    private BukkitScheduler scheduler;
    private int taskId = -1;

    /** Runs on the next tick. */
    public BukkitRunnable runTask(Plugin plugin) {
        return schedule(plugin, 1, 0);
    }

    /** Runs once after delay ticks (0 or 1: the next tick). */
    public BukkitRunnable runTaskLater(Plugin plugin, long delay) {
        return schedule(plugin, delay, 0);
    }

    /** Runs after delay ticks (0 or 1: the next tick), then every period ticks until cancelled. */
    public BukkitRunnable runTaskTimer(Plugin plugin, long delay, long period) {
        return schedule(plugin, delay, Math.max(1, period));
    }

    private BukkitRunnable schedule(Plugin plugin, long delay, long period) {
        if (taskId != -1) {
            throw new IllegalStateException("Already scheduled as task " + taskId);
        }
        scheduler = StandInServer.get().getScheduler();
        taskId = scheduler.schedule(plugin, this, delay, period);
        return this;
    }

    /** Stops the task: it never runs again, also when cancelled inside its own run. Unscheduled: nothing happens. */
    public void cancel() {
        // Unscheduled, this does nothing here. Bukkit's cancel throws IllegalStateException
        // because it goes through getTaskId.
        if (scheduler != null) {
            scheduler.cancelTask(taskId);
        }
    }

    /** @throws IllegalStateException when not scheduled yet */
    public int getTaskId() {
        if (taskId == -1) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return taskId;
    }
}
