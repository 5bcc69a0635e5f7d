/*
 * Checks the rules beneath the jobs one at a time: FilterData matching and list admission
 * directly, the data-container round trip including the legacy key, interval precedence in
 * ConfigManager, the menu's refusals, the transfer branches that cancel a move or leave it alone,
 * and the release check's failure paths. Tests that need the server call start, some with config
 * text replaced to reach a particular branch.
 */
package org.talrono.smarthoppers;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.talrono.smarthoppers.config.ConfigManager;
import org.talrono.smarthoppers.data.FilterData;
import org.talrono.smarthoppers.data.FilterData.Mode;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends PluginHarness {

    @Test
    void filterMatchingPerMode() {
        FilterData data = new FilterData();
        // A fresh filter passes any material but never null.
        assertTrue(data.matches(STONE));
        assertFalse(data.matches((Material) null));

        data.setMode(Mode.WHITELIST);
        // An empty whitelist passes nothing; after coal is added only coal passes, whether given
        // as a material or as an item stack.
        assertFalse(data.matches(STONE));
        data.addToWhitelist(COAL);
        assertTrue(data.matches(new ItemStack(COAL)));
        assertFalse(data.matches(STONE));

        data.setMode(Mode.BLACKLIST);
        // In blacklist mode everything passes until stone is blacklisted.
        assertTrue(data.matches(STONE));
        data.addToBlacklist(STONE);
        assertFalse(data.matches(STONE));
    }

    @Test
    void filterRefusesAirDuplicatesAndTheOtherListsMaterials() {
        FilterData data = new FilterData();
        // Air variants are refused, a material is accepted only once, and one already on the
        // whitelist cannot also go on the blacklist; each refusal returns false and leaves both
        // lists as they were.
        assertFalse(data.addToWhitelist(AIR));
        assertFalse(data.addToBlacklist(CAVE_AIR));
        assertTrue(data.addToWhitelist(COAL));
        assertFalse(data.addToWhitelist(COAL));
        assertFalse(data.addToBlacklist(COAL));
        assertEquals(List.of(COAL), data.getWhitelist());
        assertTrue(data.getBlacklist().isEmpty());
    }

    @Test
    void dataContainerRoundTripLegacyKeyAndUnknownNames() throws Exception {
        start();
        FilterData data = new FilterData();
        data.setMode(Mode.BLACKLIST);
        data.addToWhitelist(COAL);
        data.addToBlacklist(STONE);
        data.addToBlacklist(DIRT);
        data.setPriority(3);
        data.setTickIntervalOverride(12);
        // Every field written is read back intact, including the order of the blacklist.
        plugin.getHopperDataManager().saveFilterData(hopper.getLocation(), data);
        FilterData read = plugin.getHopperDataManager().getFilterData(hopper.getLocation());
        assertEquals(Mode.BLACKLIST, read.getMode());
        assertEquals(List.of(COAL), read.getWhitelist());
        assertEquals(List.of(STONE, DIRT), read.getBlacklist());
        assertEquals(3, read.getPriority());
        assertEquals(12, read.getTickIntervalOverride());

        // A negative override, here -1, is saved as no override at all.
        data.setTickIntervalOverride(-1);
        plugin.getHopperDataManager().saveFilterData(hopper.getLocation(), data);
        assertFalse(plugin.getHopperDataManager().getFilterData(hopper.getLocation()).hasTickIntervalOverride());

        Block legacy = placeHopper(1);
        Hopper state = (Hopper) legacy.getState();
        PersistentDataContainer stored = state.getPersistentDataContainer();
        // The legacy key is read with an uppercase mode and names separated by a comma and a
        // space; the unknown name is dropped and the valid one goes to the list of the stored
        // mode.
        stored.set(PDCKeys.FILTER_MODE, PersistentDataType.STRING, "WHITELIST");
        stored.set(PDCKeys.FILTER_ITEMS, PersistentDataType.STRING, "STONE, NOT_A_BLOCK");
        state.update(true, false);
        read = plugin.getHopperDataManager().getFilterData(legacy.getLocation());
        assertEquals(Mode.WHITELIST, read.getMode());
        assertEquals(List.of(STONE), read.getWhitelist());
        assertTrue(read.getBlacklist().isEmpty());
    }

    @Test
    void intervalPrecedence() throws Exception {
        // The replacement gives the nether world a hopper interval of 16 and no minecart value.
        start("worlds: {}", "worlds:\n    nether:\n      hopper: 16");
        ConfigManager config = plugin.getConfigManager();
        // A per-hopper 5 wins outright; 0 is no override, so the world's 16 applies; a nether
        // minecart has no world value and gets the default 4; a world without entries, or a null
        // world name, gets the hopper default 8.
        assertEquals(5, config.getEffectiveInterval("nether", false, 5));
        assertEquals(16, config.getEffectiveInterval("nether", false, 0));
        assertEquals(4, config.getEffectiveInterval("nether", true, -1));
        assertEquals(8, config.getEffectiveInterval("world", false, -1));
        assertEquals(8, config.getEffectiveInterval(null, false, -1));
    }

    @Test
    void guiRefusesListedPanesAndFullLists() throws Exception {
        // An 18-slot menu moves the layout: the whitelist button sits at 11, and raw slot 18 is
        // the first of the player's storage rows.
        start("size: 54", "size: 18");
        saveFilter(hopper, Mode.NONE, List.of(COAL), List.of(STONE));
        Player player = openGui(hopper);
        player.click(11, false);
        assertEquals("Hopper Whitelist Filter", title(player));

        player.setItemOnCursor(new ItemStack(COAL));
        // Coal is already listed and stone is on the other list, so both are refused with a
        // message; a menu pane on the cursor is ignored silently, and an empty cursor on an empty
        // entry only prompts for a shift-click.
        player.click(12, false);
        assertTrue(lastMessage(player).contains("already in the Whitelist"));
        player.setItemOnCursor(new ItemStack(STONE));
        player.click(12, false);
        assertTrue(lastMessage(player).contains("remove it from Blacklist"));
        int said = player.getMessages().size();
        player.setItemOnCursor(new ItemStack(GRAY_STAINED_GLASS_PANE));
        player.click(12, false);
        assertEquals(said, player.getMessages().size());
        player.setItemOnCursor(null);
        player.click(12, false);
        assertTrue(lastMessage(player).contains("Shift-click an item"));
        // None of these clicks changed the stored whitelist.
        assertEquals(List.of(COAL), plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getWhitelist());

        List<Material> nine = List.of(COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, REDSTONE, DIRT, SAND, OAK_LOG);
        // Nine entries fill the list, so the shift-clicked bread is refused and the stored list
        // stays the same.
        saveFilter(hopper, Mode.WHITELIST, nine, List.of());
        player.getInventory().setItem(9, new ItemStack(BREAD));
        player.click(18, true);
        assertTrue(lastMessage(player).contains("Filter is full (max 9 items)"));
        assertEquals(nine, plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getWhitelist());
    }

    @Test
    void transferBranches() throws Exception {
        start();
        Block target = placeHopper(1);
        saveFilter(hopper, Mode.WHITELIST, List.of(), List.of());
        inventory(hopper).setItem(0, new ItemStack(COAL));
        // Whitelist mode with an empty list blocks every item, so the move is cancelled.
        assertTrue(server.hopperMove(inventory(hopper), inventory(target), true).isCancelled());

        saveFilter(hopper, Mode.WHITELIST, List.of(COAL), List.of());
        // Coal is allowed now, but each of the target's 5 slots holds a full stack of stone, so
        // there is no room and the move is cancelled again.
        for (int slot = 0; slot < 5; slot++) inventory(target).setItem(slot, new ItemStack(STONE, 64));
        assertTrue(server.hopperMove(inventory(hopper), inventory(target), true).isCancelled());

        Block waiting = placeHopper(2);
        Block empty = placeHopper(3);
        saveFilter(waiting, Mode.BLACKLIST, List.of(), List.of(COAL));
        inventory(waiting).setItem(0, new ItemStack(COAL));
        // The only item is blacklisted, so the move is cancelled, nothing moves on the tick and no
        // cooldown is set.
        assertTrue(server.hopperMove(inventory(waiting), inventory(empty), true).isCancelled());
        server.tick();
        assertEquals(COAL, inventory(waiting).getItem(0).getType());
        assertNull(inventory(empty).getItem(0));
        assertEquals(0, ((Hopper) waiting.getState()).getTransferCooldown());

        FilterData overridden = new FilterData();
        overridden.setTickIntervalOverride(20);
        // A fresh filter carrying only a 20-tick override replaces the blacklist, so the move goes
        // through; after the tick the coal has arrived and the cooldown reads 19, one below the
        // override.
        plugin.getHopperDataManager().saveFilterData(waiting.getLocation(), overridden);
        assertFalse(server.hopperMove(inventory(waiting), inventory(empty), true).isCancelled());
        server.tick();
        assertEquals(COAL, inventory(empty).getItem(0).getType());
        assertEquals(19, ((Hopper) waiting.getState()).getTransferCooldown());
    }

    @Test
    void releaseCheckWithBlankOrUnreachableUrlRecordsNothing() throws Exception {
        ByteArrayOutputStream out = captureConsole();
        start();
        // With the bundled blank URL no check runs, so an admin who joins is told nothing.
        assertTrue(join("Alex", "smarthoppers.admin.reload").getMessages().isEmpty());
        // Stopping the server lets start run again within the same test, with a new server.
        server.stop();

        // A URL to a file that does not exist makes the read fail: a warning is logged, nothing is
        // recorded and joining admins are told nothing.
        start("url: \"\"", "url: \"" + folder.resolve("missing.txt").toUri() + "\"");
        await(() -> out.toString().contains("Update check failed"));
        assertNull(plugin.getPendingUpdate());
        assertTrue(join("Bo", "smarthoppers.admin.reload").getMessages().isEmpty());
    }
}
