/*
 * Receives Bukkit chunk-load events, holding the plugin instance it was built with.
 */
package org.talrono.smarthoppers.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.talrono.smarthoppers.SmartHoppers;

public class ChunkLoadListener implements Listener {

    private final SmartHoppers plugin;

    public ChunkLoadListener(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after every other priority, so this handler sees the event's final state and
     * should not change it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkLoad(ChunkLoadEvent event) {
    }
}
