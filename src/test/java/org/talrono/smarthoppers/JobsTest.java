/*
 * Drives the plugin end to end through the harness. Each test enables the plugin, then acts as
 * players, hoppers, minecarts and the scheduler would, and checks what can be seen in inventories,
 * messages, sounds, stored data and the console. Filters are usually seeded with saveFilter and
 * read back through the plugin's HopperDataManager, so assertions see the same stored state the
 * listeners use. The GUI tests rely on fixed slots in the default 54-slot menu: 29 opens the
 * whitelist page, 33 the blacklist page and 31 disables filtering. On a list page, 0 goes back, 4
 * toggles the mode, 7 clears the list, 8 plays a sound, and list entries start at 9.
 */
package org.talrono.smarthoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.talrono.smarthoppers.data.FilterData.Mode;
import org.talrono.smarthoppers.gui.HopperGUIHolder;

/** One test per job of the plug-in, acting only as the game and the server do. */
class JobsTest extends PluginHarness {

    @Test
    void serverEnablesAndDisablesThePlugin() throws Exception {
        // Output is captured before start so that the enable message is caught; stopping the
        // server must then print the disable message into the same buffer.
        ByteArrayOutputStream out = captureConsole();
        start();
        // saveDefaultConfig, run during enable, copies the bundled config.yml into the plugin
        // folder, so its tuner key must be present there.
        assertTrue(Files.readString(folder.resolve("plugins/SmartHoppers/config.yml")).contains("tuner-item"));
        assertTrue(out.toString().contains("SmartHoppers engine started."));
        server.stop();
        assertTrue(out.toString().contains("SmartHoppers engine stopped."));
    }

    @Test
    void tunerOpensFilterGuiOnBlockHopper() throws Exception {
        // The replacement renames the main menu, and the title check expects the '&8' colour code
        // to be gone from the plain title.
        start("&8Smart Hopper Settings", "&8Hopper Tuning");
        Player player = holdingTuner(join("Alex", USE));
        // A cancelled click means the plugin took over from the vanilla hopper screen; the first
        // button's lore shows the hopper default of 8 ticks because no override or world value is
        // set.
        assertTrue(player.rightClick(hopper).isCancelled());
        assertEquals("Hopper Tuning", title(player));
        assertTrue(lore(top(player).getItem(0)).contains("Current: 8 ticks"));

        // Without the tuner the click is left alone and the block's own hopper inventory opens; a
        // stone in hand behaves the same way.
        Player emptyHand = join("Bo", USE);
        assertFalse(emptyHand.rightClick(hopper).isCancelled());
        assertInstanceOf(Hopper.class, top(emptyHand).getHolder());
        emptyHand.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
        emptyHand.rightClick(hopper);
        assertInstanceOf(Hopper.class, top(emptyHand).getHolder());

        // Holding the tuner without the use permission is not enough: the player is told the
        // missing permission and vanilla handling goes on.
        Player denied = holdingTuner(join("Cy"));
        assertFalse(denied.rightClick(hopper).isCancelled());
        assertTrue(lastMessage(denied).contains("smarthoppers.filter.use"));
        assertInstanceOf(Hopper.class, top(denied).getHolder());
    }

    @Test
    void tunerOpensFilterGuiOnHopperMinecart() throws Exception {
        start();
        HopperMinecart cart = new HopperMinecart(new Location(world, 3, 64, 0));
        Player player = holdingTuner(join("Alex", USE));
        // A minecart's menu is flagged as a minecart on its holder and reports the minecart
        // default of 4 ticks instead of 8.
        assertTrue(player.rightClick(cart).isCancelled());
        assertTrue(((HopperGUIHolder) top(player).getHolder()).isMinecart());
        assertTrue(lore(top(player).getItem(0)).contains("Current: 4 ticks"));

        // Right-clicking the cart with an empty hand leaves the cart's own inventory open.
        Player emptyHand = join("Bo", USE);
        emptyHand.rightClick(cart);
        assertEquals(cart, top(emptyHand).getHolder());
    }

    @Test
    void mainMenuButtonsOpenPagesAndDisableFiltering() throws Exception {
        start();
        saveFilter(hopper, Mode.BLACKLIST, List.of(), List.of(Material.COAL));
        Player player = openGui(hopper);
        // With blacklist mode stored, slot 33 shows the active-state block; clicking 31 then sets
        // the mode to NONE in storage, in the refreshed header at slot 4 and in a chat message.
        assertEquals(Material.REDSTONE_BLOCK, top(player).getItem(33).getType());

        player.click(31, false);
        assertEquals(Mode.NONE, plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getMode());
        assertTrue(name(top(player).getItem(4)).contains("Disabled (Pass-Through)"));
        assertTrue(lastMessage(player).contains("Disabled (Pass-Through)"));

        player.click(29, false);
        assertEquals("Hopper Whitelist Filter", title(player));
        // Right-clicking the hopper again reopens the main menu so the blacklist button can be
        // reached; that page lists the stored coal in its first entry slot, 9.
        player.rightClick(hopper);
        player.click(33, false);
        assertEquals("Hopper Blacklist Filter", title(player));
        assertEquals(Material.COAL, top(player).getItem(9).getType());
    }

    @Test
    void filterPageControls() throws Exception {
        start();
        // Mode NONE with one whitelist entry lets slot 4 be toggled twice: first to WHITELIST,
        // shown as lime dye and reported ACTIVE, then back to NONE, reported INACTIVE.
        saveFilter(hopper, Mode.NONE, List.of(Material.COAL), List.of());
        Player player = openGui(hopper);
        player.click(29, false);

        player.click(4, false);
        assertEquals(Mode.WHITELIST, plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getMode());
        assertEquals(Material.LIME_DYE, top(player).getItem(4).getType());
        assertTrue(lastMessage(player).contains("ACTIVE"));
        player.click(4, false);
        assertEquals(Mode.NONE, plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getMode());
        assertTrue(lastMessage(player).contains("INACTIVE"));

        // Slot 7 empties the page's list, and the freed first entry slot then shows a light grey
        // placeholder pane.
        player.click(7, false);
        assertTrue(plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getWhitelist().isEmpty());
        assertEquals(Material.LIGHT_GRAY_STAINED_GLASS_PANE, top(player).getItem(9).getType());

        player.click(8, false);
        // Only the last played sound is checked for slot 8.
        assertEquals(Sound.BLOCK_NOTE_BLOCK_HAT, player.getSounds().get(player.getSounds().size() - 1));

        // Slot 0 returns to the main menu, whose title lost its colour code.
        player.click(0, false);
        assertEquals("Smart Hopper Settings", title(player));
    }

    @Test
    void addingMaterialsByShiftClickAndCursor() throws Exception {
        start();
        Player player = openGui(hopper);
        player.getInventory().setItem(9, new ItemStack(Material.COAL, 5));
        // The coal is put in the player's first storage slot before the blacklist page opens, so
        // the shift-click below has something to add.
        player.click(33, false);

        // Raw slot 54 is the first slot of the player's storage rows (inventory slot 9).
        assertTrue(player.click(54, true).isCancelled());
        assertEquals(Material.COAL, top(player).getItem(9).getType());
        // The shift-click records the material but leaves the player's stack of 5 untouched, so
        // adding an entry never consumes items.
        assertEquals(5, player.getInventory().getItem(9).getAmount());
        assertTrue(lastMessage(player).contains("Added"));

        player.setItemOnCursor(new ItemStack(Material.IRON_INGOT));
        // Clicking slot 20 with iron on the cursor appends the material; it shows in slot 10 right
        // after coal rather than at the clicked slot, and the cursor still holds the ingot.
        player.click(20, false);
        assertEquals(List.of(Material.COAL, Material.IRON_INGOT),
                plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getBlacklist());
        assertEquals(Material.IRON_INGOT, top(player).getItem(10).getType());
        assertEquals(Material.IRON_INGOT, player.getItemOnCursor().getType());
    }

    @Test
    void removingMaterialsWithEmptyCursor() throws Exception {
        start();
        saveFilter(hopper, Mode.WHITELIST, List.of(Material.COAL, Material.IRON_INGOT), List.of());
        Player player = openGui(hopper);
        player.click(29, false);

        player.setItemOnCursor(new ItemStack(Material.DIAMOND));
        // An item on the cursor over a filled entry is refused with a message, and both stored
        // entries stay.
        player.click(9, false);
        assertTrue(lastMessage(player).contains("occupied"));
        assertEquals(2, plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getWhitelist().size());

        player.setItemOnCursor(null);
        // With an empty cursor the click removes coal, and the list closes up so that iron moves
        // from slot 10 to slot 9.
        player.click(9, false);
        assertEquals(List.of(Material.IRON_INGOT),
                plugin.getHopperDataManager().getFilterData(hopper.getLocation()).getWhitelist());
        assertEquals(Material.IRON_INGOT, top(player).getItem(9).getType());
        assertTrue(lastMessage(player).contains("Removed"));
    }

    @Test
    void guiIsProtectedFromClicksAndDrags() throws Exception {
        start();
        Player player = openGui(hopper);
        player.getInventory().setItem(9, new ItemStack(Material.STONE));

        // A click on a decoration pane is cancelled and the pane stays. In the player's own rows
        // only a shift-click, which would push into the menu, is cancelled; a plain click picks
        // the stone up onto the cursor.
        assertTrue(player.click(10, false).isCancelled());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(player).getItem(10).getType());
        assertTrue(player.click(54, true).isCancelled());
        assertFalse(player.click(54, false).isCancelled());
        assertEquals(Material.STONE, player.getItemOnCursor().getType());
        player.setItemOnCursor(top(player).getItem(10).clone());
        // With a copy of a pane on the cursor, a double-click would gather matching items, menu
        // panes included, so it must be cancelled and the pane at slot 10 must remain.
        assertTrue(player.doubleClick(54).isCancelled());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(player).getItem(10).getType());

        // A drag touching any menu slot is cancelled; a drag limited to the player's slots, such
        // as raw 60, is allowed.
        assertTrue(player.drag(Set.of(10, 60)).isCancelled());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(player).getItem(10).getType());
        assertFalse(player.drag(Set.of(60)).isCancelled());
    }

    @Test
    void breakingHopperClosesItsFilterGuis() throws Exception {
        start();
        Block other = placeHopper(5);
        Player onBroken = openGui(hopper);
        Player onOther = holdingTuner(join("Bo", USE));
        // Two players view the menus of two different hoppers, so the break below must close only
        // the menu bound to the broken one.
        onOther.rightClick(other);

        // The break itself is not cancelled and the block turns into air.
        assertFalse(onBroken.breakBlock(hopper).isCancelled());
        assertEquals(Material.AIR, hopper.getType());
        assertFalse(top(onBroken).getHolder() instanceof HopperGUIHolder);
        assertInstanceOf(HopperGUIHolder.class, top(onOther).getHolder());
    }

    @Test
    void filteredTransfersAndCooldown() throws Exception {
        start();
        Block target = placeHopper(1);
        saveFilter(hopper, Mode.WHITELIST, List.of(Material.IRON_INGOT, Material.COAL), List.of());
        inventory(hopper).setItem(0, new ItemStack(Material.COAL, 5));
        // The whitelist allows both items; coal sits in slot 0 and iron in slot 4.
        inventory(hopper).setItem(4, new ItemStack(Material.IRON_INGOT));

        // The move is cancelled, yet iron still reaches the target and leaves slot 4, so the
        // transfer is carried out by the plugin. The cooldown is still 0 during the event and
        // reads 7 after one tick, one below the default interval of 8.
        assertTrue(server.hopperMove(inventory(hopper), inventory(target), true).isCancelled());
        assertEquals(Material.IRON_INGOT, inventory(target).getItem(0).getType());
        assertNull(inventory(hopper).getItem(4));
        assertEquals(0, ((Hopper) hopper.getState()).getTransferCooldown());
        server.tick();
        assertEquals(7, ((Hopper) hopper.getState()).getTransferCooldown());

        Block blacklisting = placeHopper(2);
        saveFilter(blacklisting, Mode.BLACKLIST, List.of(), List.of(Material.COAL));
        inventory(blacklisting).setItem(0, new ItemStack(Material.COAL));
        inventory(blacklisting).setItem(1, new ItemStack(Material.DIRT));
        // In blacklist mode the blocked coal in slot 0 is skipped and the next item, dirt, moves
        // instead; it lands in the target's slot 1, behind the iron moved earlier.
        server.hopperMove(inventory(blacklisting), inventory(target), true);
        assertEquals(Material.DIRT, inventory(target).getItem(1).getType());
        assertEquals(Material.COAL, inventory(blacklisting).getItem(0).getType());

        Block filtered = placeHopper(3);
        saveFilter(filtered, Mode.WHITELIST, List.of(Material.DIAMOND), List.of());
        Inventory chest = new Inventory(null, 27, null);
        chest.setItem(0, new ItemStack(Material.STONE));
        // The chest's only item fails the receiving hopper's whitelist, so the move is cancelled
        // and nothing arrives.
        assertTrue(server.hopperMove(chest, inventory(filtered), false).isCancelled());
        assertNull(inventory(filtered).getItem(0));

        // A substitute must pass the target's filter too.
        Block coalOnly = placeHopper(4);
        saveFilter(coalOnly, Mode.WHITELIST, List.of(Material.COAL), List.of());
        inventory(hopper).setItem(4, new ItemStack(Material.IRON_INGOT));
        // Iron is back in slot 4, but the coal-only target would refuse it, so coal from slot 0 is
        // the item moved.
        server.hopperMove(inventory(hopper), inventory(coalOnly), true);
        assertEquals(Material.COAL, inventory(coalOnly).getItem(0).getType());
        Block noDirt = placeHopper(5);
        saveFilter(noDirt, Mode.BLACKLIST, List.of(), List.of(Material.DIRT));
        inventory(blacklisting).setItem(1, new ItemStack(Material.DIRT));
        inventory(blacklisting).setItem(2, new ItemStack(Material.SAND));
        // Coal is blocked by the source's blacklist and dirt by the target's, so sand from the
        // third slot is moved.
        server.hopperMove(inventory(blacklisting), inventory(noDirt), true);
        assertEquals(Material.SAND, inventory(noDirt).getItem(0).getType());

        // From a furnace a hopper takes the result, not the fuel; from a brewing stand, not the ingredient.
        Block below = placeHopper(6);
        // The receiving whitelist allows every item involved, so only the slot roles decide: the
        // furnace keeps its fuel in slot 1 while the result in slot 2 is taken, and the brewing
        // stand's ingredient in slot 3 is refused outright.
        saveFilter(below, Mode.WHITELIST, List.of(Material.COAL, Material.IRON_INGOT, Material.REDSTONE), List.of());
        FurnaceInventory furnace = new FurnaceInventory(null);
        furnace.setItem(1, new ItemStack(Material.COAL));
        furnace.setItem(2, new ItemStack(Material.IRON_INGOT));
        server.hopperMove(furnace, inventory(below), false);
        assertEquals(Material.COAL, furnace.getItem(1).getType());
        assertEquals(Material.IRON_INGOT, inventory(below).getItem(0).getType());
        BrewerInventory stand = new BrewerInventory(null);
        stand.setItem(3, new ItemStack(Material.REDSTONE));
        assertTrue(server.hopperMove(stand, inventory(below), false).isCancelled());
        assertEquals(Material.REDSTONE, stand.getItem(3).getType());

        // A hopper at a furnace's side fills its fuel slot.
        Block beside = placeHopper(7);
        ((Hopper) beside.getState()).getBlockData().setFacing(BlockFace.EAST);
        saveFilter(beside, Mode.WHITELIST, List.of(Material.COAL), List.of());
        // Stone in slot 0 fails the whitelist, so the substitute is coal from slot 1; it must land
        // in fuel slot 1 while input slot 0 stays empty.
        inventory(beside).setItem(0, new ItemStack(Material.STONE));
        inventory(beside).setItem(1, new ItemStack(Material.COAL));
        FurnaceInventory fed = new FurnaceInventory(null);
        server.hopperMove(inventory(beside), fed, true);
        assertNull(fed.getItem(0));
        assertEquals(Material.COAL, fed.getItem(1).getType());
    }

    @Test
    void filteredPickups() throws Exception {
        start();
        saveFilter(hopper, Mode.WHITELIST, List.of(Material.COAL), List.of());
        Item stone = new Item(hopper.getLocation(), new ItemStack(Material.STONE));
        // The coal-only whitelist refuses a loose stone item, so nothing enters the hopper; a
        // stack of 3 coal is then picked up whole.
        assertTrue(server.hopperPickup(inventory(hopper), stone).isCancelled());
        assertNull(inventory(hopper).getItem(0));
        server.hopperPickup(inventory(hopper), new Item(hopper.getLocation(), new ItemStack(Material.COAL, 3)));
        assertEquals(3, inventory(hopper).getItem(0).getAmount());

        HopperMinecart cart = new HopperMinecart(new Location(world, 3, 64, 0));
        // The menu opens on the hopper first, then the tuner click on the cart switches to the
        // cart's menu, where blacklist mode is turned on and stone added; after that the cart
        // refuses stone pickups and still accepts dirt.
        Player player = openGui(hopper);
        player.rightClick(cart);
        player.click(33, false);
        player.click(4, false);
        player.setItemOnCursor(new ItemStack(Material.STONE));
        player.click(9, false);
        assertTrue(server.hopperPickup(cart.getInventory(), stone).isCancelled());
        assertFalse(server.hopperPickup(cart.getInventory(), new Item(cart.getLocation(), new ItemStack(Material.DIRT))).isCancelled());
        assertEquals(Material.DIRT, cart.getInventory().getItem(0).getType());
    }

    @Test
    void filtersPersistInDataContainers() throws Exception {
        start();
        Player player = openGui(hopper);
        player.click(29, false);
        player.click(4, false);
        player.setItemOnCursor(new ItemStack(Material.COAL));
        player.click(9, false);
        // Edits made through the menu are written to the block's data container, with the mode as
        // a lowercase word and the list as material names.
        PersistentDataContainer stored = ((Hopper) hopper.getState()).getPersistentDataContainer();
        assertEquals("whitelist", stored.get(PDCKeys.FILTER_MODE, PersistentDataType.STRING));
        assertEquals("COAL", stored.get(PDCKeys.WHITELIST_ITEMS, PersistentDataType.STRING));

        // A second player opening the same hopper sees the stored mode and entry again, so the
        // menu is built from stored data.
        Player next = openGui(hopper);
        assertTrue(name(top(next).getItem(4)).contains("Whitelist Mode"));
        next.click(29, false);
        assertEquals(Material.COAL, top(next).getItem(9).getType());

        Block legacy = placeHopper(1);
        Hopper state = (Hopper) legacy.getState();
        // Only the legacy single-list key is set, together with blacklist mode, and its
        // comma-separated names must appear on the blacklist page in order.
        state.getPersistentDataContainer().set(PDCKeys.FILTER_MODE, PersistentDataType.STRING, "blacklist");
        state.getPersistentDataContainer().set(PDCKeys.FILTER_ITEMS, PersistentDataType.STRING, "DIAMOND,EMERALD");
        // update writes the edited state back to the block before the plugin reads it.
        state.update(true, false);
        Player reader = openGui(legacy);
        reader.click(33, false);
        assertEquals(Material.DIAMOND, top(reader).getItem(9).getType());
        assertEquals(Material.EMERALD, top(reader).getItem(10).getType());

        HopperMinecart cart = new HopperMinecart(new Location(world, 3, 64, 0));
        reader.rightClick(cart);
        reader.click(29, false);
        reader.setItemOnCursor(new ItemStack(Material.BREAD));
        reader.click(9, false);
        // A cart's filter is stored in the cart entity's own data container.
        assertEquals("BREAD", cart.getPersistentDataContainer().get(PDCKeys.WHITELIST_ITEMS, PersistentDataType.STRING));
    }

    @Test
    void adminIsToldOfNewerReleaseOnJoining() throws Exception {
        // The trailing newline must be trimmed for the version to read as 9.9.9; the replacement
        // points the config's empty update URL at this file.
        Path latest = Files.writeString(folder.resolve("latest.txt"), "9.9.9\n");
        start("url: \"\"", "url: \"" + latest.toUri() + "\"");
        // The check runs on another thread, so the test polls until the version has been recorded.
        await(() -> plugin.getPendingUpdate() != null);

        // Only a player with the admin permission is told on joining, with both the new and the
        // running version; a player without it receives no message.
        Player admin = join("Alex", "smarthoppers.admin.reload");
        assertTrue(admin.getMessages().get(0).contains("Update available: §f9.9.9 §8(you have §f1.0.0"));
        assertTrue(join("Bo").getMessages().isEmpty());
    }
}
