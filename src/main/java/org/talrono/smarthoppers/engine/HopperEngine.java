package org.talrono.smarthoppers.engine;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.entity.minecart.HopperMinecart;
import org.talrono.smarthoppers.SmartHoppers;
import org.talrono.smarthoppers.config.ConfigManager;
import org.talrono.smarthoppers.data.FilterData;

/**
 * The core engine for SmartHoppers.
 * Provides interval lookup and transfer cooldown scheduling for hoppers.
 */
public class HopperEngine {

    private final SmartHoppers plugin;

    public HopperEngine(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts the engine. Only logs; no repeating tasks are scheduled.
     */
    public void start() {
        plugin.getLogger().info("SmartHoppers engine started.");
    }

    /**
     * Stops the engine. Only logs; there are no tasks to cancel.
     */
    public void stop() {
        plugin.getLogger().info("SmartHoppers engine stopped.");
    }

    // -------------------------------------------------------------------------
    // Helper Methods
    // -------------------------------------------------------------------------

    /**
     * Gets the effective tick interval for a hopper from the config,
     * taking the world, hopper type and per-hopper override into account.
     */
    public int getEffectiveInterval(Location location, boolean isMinecart, FilterData data) {
        ConfigManager cfg = plugin.getConfigManager();
        // A location without a world passes a null name.
        String worldName = location.getWorld() != null ? location.getWorld().getName() : null;
        // -1 is passed when there is no override, including stored values of zero or below.
        int perHopper = data.hasTickIntervalOverride() ? data.getTickIntervalOverride() : -1;
        return cfg.getEffectiveInterval(worldName, isMinecart, perHopper);
    }

    /**
     * Schedules a block hopper transfer cooldown reset on the task for its location.
     */
    public void scheduleBlockCooldownReset(Location location, int interval) {
        plugin.getSchedulerAdapter().runTask(location, () -> {
            Block block = location.getBlock();
            // The task runs later, so the block is checked again; if it is no longer a hopper
            // nothing is changed.
            if (block.getType() != Material.HOPPER) return;

            BlockState state = block.getState();
            if (state instanceof Hopper hopper) {
                // Apply a cooldown of the interval minus one tick, at least one tick.
                hopper.setTransferCooldown(Math.max(1, interval - 1));
                // Writes the state copy back with force and without physics; without this the
                // cooldown would not take effect.
                hopper.update(true, false);
            }
        });
    }

    /**
     * Hopper minecart cooldown reset; currently does nothing.
     */
    public void scheduleMinecartCooldownReset(HopperMinecart cart, int interval) {
    }
}
