package org.talrono.smarthoppers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.talrono.smarthoppers.config.ConfigManager;
import org.talrono.smarthoppers.data.HopperDataManager;
import org.talrono.smarthoppers.engine.HopperEngine;
import org.talrono.smarthoppers.gui.FilterGUI;
import org.talrono.smarthoppers.listener.ChunkLoadListener;
import org.talrono.smarthoppers.listener.GUIListener;
import org.talrono.smarthoppers.listener.HopperInteractListener;
import org.talrono.smarthoppers.listener.InventoryMoveListener;
import org.talrono.smarthoppers.listener.PlayerJoinListener;

/**
 * SmartHoppers — the plugin's main class, called by the server.
 */
public class SmartHoppers extends JavaPlugin {

    private ConfigManager     configManager;
    private SchedulerAdapter  schedulerAdapter;
    private HopperDataManager hopperDataManager;
    private HopperEngine      hopperEngine;
    private FilterGUI         filterGUI;
    /** Set by the release check's own thread, read on the main thread. */
    private volatile String   pendingUpdate;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        configManager     = new ConfigManager(this);
        schedulerAdapter  = new SchedulerAdapter(this);
        hopperDataManager = new HopperDataManager(this);
        hopperEngine      = new HopperEngine(this);
        filterGUI         = new FilterGUI(this);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new HopperInteractListener(this), this);
        pm.registerEvents(new GUIListener(this), this);
        pm.registerEvents(new InventoryMoveListener(this), this);
        pm.registerEvents(new ChunkLoadListener(this), this);
        pm.registerEvents(new PlayerJoinListener(this), this);

        hopperEngine.start();
        checkForUpdate();
    }

    @Override
    public void onDisable() {
        hopperEngine.stop();
    }

    /**
     * Reads the latest release's version, as plain text, from the configured URL off the main
     * thread, and records it when it differs from the running version. A blank URL skips the
     * check; a failure is logged and records nothing.
     */
    private void checkForUpdate() {
        String url = getConfig().getString("update-check.url", "");
        if (url.isBlank()) return;
        getServer().getScheduler().runTaskAsynchronously(this, () -> {
            try (InputStream in = URI.create(url).toURL().openStream()) {
                String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!latest.isEmpty() && !latest.equals(getDescription().getVersion())) {
                    pendingUpdate = latest;
                }
            } catch (IOException | IllegalArgumentException e) {
                getLogger().warning("Update check failed: " + e.getMessage());
            }
        });
    }

    public ConfigManager     getConfigManager()     { return configManager; }
    public SchedulerAdapter  getSchedulerAdapter()  { return schedulerAdapter; }
    public HopperDataManager getHopperDataManager() { return hopperDataManager; }
    public HopperEngine      getHopperEngine()      { return hopperEngine; }
    public FilterGUI         getFilterGUI()         { return filterGUI; }

    /** The newer release's version, or null when none is recorded. */
    public String getPendingUpdate()                { return pendingUpdate; }
}
