/*
 * Base for the plugin tests. start optionally rewrites the bundled config.yml, boots a server
 * rooted in a fresh temporary folder, loads the plugin and places the default hopper at x 0;
 * stopServer undoes all this after each test. The helpers then act as the game would: they join
 * players, place hoppers, hand out the tuner, and read menus, titles, lore and messages back as
 * plain text.
 */
package org.talrono.smarthoppers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.talrono.smarthoppers.data.FilterData;

/** Starts the plug-in in the server stand-in as a server does; the tests then act as the game. */
abstract class PluginHarness {

    /**
     * Permission needed to open filter menus with the tuner.
     */
    static final String USE = "smarthoppers.filter.use";

    /**
     * JUnit gives each test a new empty folder, so config and plugin data never carry over between
     * tests.
     */
    @TempDir
    Path folder;
    Server server;
    SmartHoppers plugin;
    World world;
    Block hopper;

    /** Enables the plug-in; with replacements (pairs of text), its config.yml is written edited first. */
    void start(String... replacements) throws Exception {
        // The config is written before the server exists so enabling finds the edited file;
        // saveDefaultConfig leaves an existing file in place.
        if (replacements.length > 0) {
            String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
            // Each pair replaces every occurrence of its first text with its second, for example
            // "size: 54" becomes "size: 18".
            for (int i = 0; i < replacements.length; i += 2) config = config.replace(replacements[i], replacements[i + 1]);
            Path file = folder.resolve("plugins/SmartHoppers/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new Server(folder.toFile());
        world = new World("world");
        plugin = (SmartHoppers) server.loadPlugin(getClass().getClassLoader());
        // Every test starts with one hopper at (0, 64, 0), held in the hopper field.
        hopper = placeHopper(0);
    }

    /**
     * Saved when the test object is built, so stopServer can restore it after captureConsole has
     * redirected output.
     */
    private final PrintStream console = System.out;

    @AfterEach
    void stopServer() {
        // Stopping here runs the plugin's disable path even when a test fails partway; a test that
        // never called start has nothing to stop.
        if (server != null) server.stop();
        System.setOut(console);
    }

    Block placeHopper(int x) {
        Block block = world.getBlockAt(x, 64, 0);
        block.setType(Material.HOPPER);
        return block;
    }

    Player join(String name, String... permissions) {
        // Players appear two blocks south of the hopper at x 0.
        return server.join(name, new Location(world, 0.5, 64, 2.5), permissions);
    }

    static Player holdingTuner(Player player) {
        // Amethyst shard is the tuner item that ConfigManager falls back to when the config names
        // none.
        player.getInventory().setItemInMainHand(new ItemStack(Material.AMETHYST_SHARD));
        return player;
    }

    /** A player allowed to use filters who right-clicked the hopper with the tuner. */
    Player openGui(Block block) {
        Player player = holdingTuner(join("Alex", USE));
        player.rightClick(block);
        return player;
    }

    /** Stores the filter on the hopper, as an earlier edit in the GUI would have. */
    void saveFilter(Block block, FilterData.Mode mode, List<Material> whitelist, List<Material> blacklist) {
        // The filter goes through the same save method the plugin uses, so listeners read it as
        // ordinary stored data.
        FilterData data = new FilterData();
        data.setMode(mode);
        whitelist.forEach(data::addToWhitelist);
        blacklist.forEach(data::addToBlacklist);
        plugin.getHopperDataManager().saveFilterData(block.getLocation(), data);
    }

    static Inventory top(Player player) { return player.getOpenInventory().getTopInventory(); }

    static Inventory inventory(Block block) { return ((Hopper) block.getState()).getInventory(); }

    static String title(Player player) { return plain(player.getOpenInventory().title()); }

    static String name(ItemStack item) { return plain(item.getItemMeta().displayName()); }

    static String lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(PluginHarness::plain).collect(Collectors.joining("\n"));
    }

    static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }

    static String lastMessage(Player player) { return player.getMessages().get(player.getMessages().size() - 1); }

    /** From now until the test ends, what the console shows goes here. */
    ByteArrayOutputStream captureConsole() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        return out;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 500 rounds, about 5 seconds, then fails with "timed out" if
        // the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean(), "timed out");
    }
}
