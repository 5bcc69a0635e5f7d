// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Runnable> queue = new ArrayList<>();

    /** Runs the task on the main thread at the next tick. */
    public synchronized void runTask(JavaPlugin plugin, Runnable task) {
        queue.add(task);
    }

    /** Runs the task now on a thread of its own, off the main thread. */
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
        thread.setDaemon(true);
        thread.start();
    }

    /** One tick: runs the tasks queued before it; those they queue wait for the next one. */
    public void tick() {
        List<Runnable> due;
        synchronized (this) {
            due = List.copyOf(queue);
            queue.clear();
        }
        due.forEach(Runnable::run);
    }
}
