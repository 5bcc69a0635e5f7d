package org.talrono.smarthoppers;

import org.bukkit.Location;

/**
 * Runs tasks that touch a location in the world on the server's main thread.
 */
public class SchedulerAdapter {

    private final SmartHoppers plugin;

    public SchedulerAdapter(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs the task at the next tick. Every location is served by the one main thread, so the
     * location does not change where the task runs.
     */
    public void runTask(Location location, Runnable task) {
        plugin.getServer().getScheduler().runTask(plugin, task);
    }
}
