// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: loads plug-ins, holds worlds and online players, dispatches events and ticks. The
 * methods under "the game's side" are what the game does by itself.
 */
public class Server {

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();

    /** A server whose plug-ins keep their data under {@code folder/plugins}. */
    public Server(File folder) {
        pluginsFolder = new File(folder, "plugins");
    }

    public List<Player> getOnlinePlayers() { return List.copyOf(players); }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /** Loads a plug-in jar and enables it. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        return loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
    }

    /**
     * Enables the plug-in that the class loader holds: reads its plugin.yml, creates its main class,
     * gives it its name, version, data folder and logger, and calls onEnable.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("the plug-in has no plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-ins, last loaded first. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) plugins.get(i).onDisable();
        plugins.clear();
    }

    // ── The game's side ───────────────────────────────────────────────────────

    public Player join(String name, Location location, String... permissions) {
        Player player = new Player(this, name, location, Set.of(permissions));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void tick() {
        scheduler.tick();
    }

    public void loadChunk() {
        pluginManager.callEvent(new ChunkLoadEvent());
    }

    /**
     * A hopper moves one item of the source's first non-empty slot into the destination; the
     * initiator is the source when the hopper pushes. Uncancelled, the event's item is moved.
     * Returns null when the source is empty.
     */
    public InventoryMoveItemEvent hopperMove(Inventory source, Inventory destination, boolean sourceInitiated) {
        int slot = 0;
        while (slot < source.getSize() && source.getItem(slot) == null) slot++;
        if (slot == source.getSize()) return null;
        ItemStack one = source.getItem(slot).clone();
        one.setAmount(1);
        InventoryMoveItemEvent event = new InventoryMoveItemEvent(source, one, destination, sourceInitiated);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && destination.addItem(event.getItem()).isEmpty()) {
            ItemStack rest = source.getItem(slot);
            rest.setAmount(rest.getAmount() - 1);
            source.setItem(slot, rest.getAmount() > 0 ? rest : null);
        }
        return event;
    }

    /** A hopper picks up a dropped item; uncancelled, what fits goes in and the rest stays lying. */
    public InventoryPickupItemEvent hopperPickup(Inventory inventory, Item item) {
        InventoryPickupItemEvent event = new InventoryPickupItemEvent(inventory, item);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            HashMap<Integer, ItemStack> leftover = inventory.addItem(item.getItemStack());
            item.setItemStack(leftover.getOrDefault(0, new ItemStack(Material.AIR)));
        }
        return event;
    }
}
