package org.talrono.smarthoppers.data;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.talrono.smarthoppers.PDCKeys;
import org.talrono.smarthoppers.SmartHoppers;

/**
 * Bridges in-memory {@link FilterData} objects with the PDC of the underlying
 * hopper block or minecart.
 */
public class HopperDataManager {

    private final SmartHoppers plugin;

    public HopperDataManager(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    // ── Block hoppers ─────────────────────────────────────────────────────────

    /**
     * Reads a {@link FilterData} snapshot from the hopper at {@code location}.
     *
     * @param location block location of the hopper
     * @return populated FilterData (empty defaults if the block is not a hopper)
     */
    public FilterData getFilterData(Location location) {
        Block block = location.getBlock();
        if (block.getState() instanceof Hopper hopper) {
            return readFromPDC(hopper.getPersistentDataContainer());
        }
        // Not a hopper: defaults are returned and nothing is read; saveFilterData likewise skips
        // such blocks.
        return new FilterData();
    }

    /**
     * Persists {@code data} to the PDC of the hopper at {@code location}.
     *
     * @param location the hopper block location
     * @param data     data to persist
     */
    public void saveFilterData(Location location, FilterData data) {
        Block block = location.getBlock();
        if (block.getState() instanceof Hopper hopper) {
            writeToPDC(hopper.getPersistentDataContainer(), data);
            // getState returns a copy, so the PDC change only reaches the world after update;
            // force is true and physics is not applied.
            hopper.update(true, false);
        }
    }

    // ── Hopper minecarts ──────────────────────────────────────────────────────

    /**
     * Reads a {@link FilterData} snapshot from the PDC of a {@link HopperMinecart}.
     */
    public FilterData getFilterData(HopperMinecart entity) {
        return readFromPDC(entity.getPersistentDataContainer());
    }

    /**
     * Persists {@code data} to the PDC of a {@link HopperMinecart} entity.
     */
    public void saveFilterData(HopperMinecart entity, FilterData data) {
        // No update call follows; the entity's container is written directly.
        writeToPDC(entity.getPersistentDataContainer(), data);
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private FilterData readFromPDC(PersistentDataContainer pdc) {
        FilterData data = new FilterData();

        // Filter mode
        String modeStr = pdc.get(PDCKeys.FILTER_MODE, PersistentDataType.STRING);
        data.setMode(FilterData.Mode.fromString(modeStr));

        // Whitelist items (comma-separated Material names)
        String wlStr = pdc.get(PDCKeys.WHITELIST_ITEMS, PersistentDataType.STRING);
        if (wlStr != null && !wlStr.isBlank()) {
            // Names that matchMaterial cannot resolve are skipped, and surrounding spaces are
            // trimmed, e.g. "STONE, NOT_A_BLOCK" yields only STONE.
            for (String name : wlStr.split(",")) {
                Material mat = Material.matchMaterial(name.trim());
                if (mat != null && !mat.isAir()) data.addToWhitelist(mat);
            }
        }

        // Blacklist items (comma-separated Material names)
        String blStr = pdc.get(PDCKeys.BLACKLIST_ITEMS, PersistentDataType.STRING);
        // Whitelist entries are loaded first, so a material stored in both lists ends up only in
        // the whitelist, because addToBlacklist rejects it.
        if (blStr != null && !blStr.isBlank()) {
            for (String name : blStr.split(",")) {
                Material mat = Material.matchMaterial(name.trim());
                if (mat != null && !mat.isAir()) data.addToBlacklist(mat);
            }
        }

        // Backward compatibility: load the legacy filter item list based on mode
        if ((wlStr == null || wlStr.isBlank()) && (blStr == null || blStr.isBlank())) {
            String legacyStr = pdc.get(PDCKeys.FILTER_ITEMS, PersistentDataType.STRING);
            if (legacyStr != null && !legacyStr.isBlank()) {
                for (String name : legacyStr.split(",")) {
                    Material mat = Material.matchMaterial(name.trim());
                    if (mat != null && !mat.isAir()) {
                        if (data.getMode() == FilterData.Mode.BLACKLIST) {
                            data.addToBlacklist(mat);
                        } else {
                            data.addToWhitelist(mat);
                        }
                    }
                }
            }
        }

        // Priority
        Integer priority = pdc.get(PDCKeys.PRIORITY, PersistentDataType.INTEGER);
        // Stored negatives are clamped to 0 by setPriority.
        if (priority != null) data.setPriority(priority);

        // Tick interval override
        Integer interval = pdc.get(PDCKeys.TICK_INTERVAL, PersistentDataType.INTEGER);
        if (interval != null) data.setTickIntervalOverride(interval);

        return data;
    }

    private void writeToPDC(PersistentDataContainer pdc, FilterData data) {
        pdc.set(PDCKeys.FILTER_MODE, PersistentDataType.STRING, data.getMode().toKey());
        
        String wlStr = String.join(",", data.getWhitelist().stream().map(Enum::name).toList());
        pdc.set(PDCKeys.WHITELIST_ITEMS, PersistentDataType.STRING, wlStr);

        String blStr = String.join(",", data.getBlacklist().stream().map(Enum::name).toList());
        pdc.set(PDCKeys.BLACKLIST_ITEMS, PersistentDataType.STRING, blStr);
        
        // The legacy key gets only the active list, so it is written empty in NONE mode even when
        // the lists hold entries.
        String legacyStr = String.join(",", data.getActiveFilterItems().stream().map(Enum::name).toList());
        pdc.set(PDCKeys.FILTER_ITEMS, PersistentDataType.STRING, legacyStr); // backward compat

        pdc.set(PDCKeys.PRIORITY, PersistentDataType.INTEGER, data.getPriority());
        if (data.hasTickIntervalOverride()) {
            pdc.set(PDCKeys.TICK_INTERVAL, PersistentDataType.INTEGER, data.getTickIntervalOverride());
        } else {
            // Removing the key when there is no override makes a later read keep the default of
            // -1.
            pdc.remove(PDCKeys.TICK_INTERVAL);
        }
    }
}
