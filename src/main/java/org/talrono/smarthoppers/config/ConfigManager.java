package org.talrono.smarthoppers.config;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.talrono.smarthoppers.SmartHoppers;

/**
 * Reads the plugin's config.yml.
 */
public class ConfigManager {

    private final SmartHoppers plugin;

    public ConfigManager(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    /** The configured tuner material; null when the name matches no material. */
    public Material getTunerItem() {
        return Material.matchMaterial(plugin.getConfig().getString("tuner-item", "AMETHYST_SHARD"));
    }

    public int getGuiSize() {
        return plugin.getConfig().getInt("gui.size", 54);
    }

    /** The main menu's title with '&' colour codes. */
    public String getGuiTitleRaw() {
        return plugin.getConfig().getString("gui.title", "&8Smart Hopper Settings");
    }

    /**
     * Ticks between two transfers: a per-hopper value above 0 wins, else the world's value for
     * this hopper type, else the default for this type (vanilla: 8 for hoppers, 4 for minecarts).
     */
    public int getEffectiveInterval(String worldName, boolean isMinecart, int perHopper) {
        if (perHopper > 0) return perHopper;
        FileConfiguration cfg = plugin.getConfig();
        String type = isMinecart ? "minecart" : "hopper";
        if (worldName != null) {
            int worldInterval = cfg.getInt("intervals.worlds." + worldName + "." + type, 0);
            if (worldInterval > 0) return worldInterval;
        }
        return cfg.getInt("intervals.default." + type, isMinecart ? 4 : 8);
    }
}
