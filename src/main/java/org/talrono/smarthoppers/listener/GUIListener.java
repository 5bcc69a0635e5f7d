package org.talrono.smarthoppers.listener;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.talrono.smarthoppers.SmartHoppers;
import org.talrono.smarthoppers.data.FilterData;
import org.talrono.smarthoppers.gui.FilterGUI;
import org.talrono.smarthoppers.gui.HopperGUIHolder;

/**
 * Handles all inventory interaction for the SmartHoppers GUI.
 *
 * Security model:
 * - ALL clicks in the top (GUI) inventory are cancelled by default
 * - ALL drags that touch the top inventory are cancelled
 * - Only specific, intentional actions are permitted
 *
 * Filter interaction:
 * - Shift+Click from player inventory → add item to current filter type
 * - Cursor-item click on empty filter slot → add item
 * - Click on filter slot with empty cursor → remove item
 * - Whitelist button (main menu) → open Whitelist page
 * - Blacklist button (main menu) → open Blacklist page
 * - Back button (filter page) → return to Main Menu
 * - Mode-toggle button → toggle mode
 * - Clear-all button → clear filter list
 */
public class GUIListener implements Listener {

    private final SmartHoppers plugin;

    public GUIListener(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    // ── InventoryClickEvent ───────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only care about our GUIs
        if (!(event.getView().getTopInventory().getHolder() instanceof HopperGUIHolder holder)) return;
        // Clicks from non-player entities return before any cancel, so they are left to normal
        // inventory handling.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        int rawSlot = event.getRawSlot();
        int topSize = event.getView().getTopInventory().getSize();

        // Raw slots at or above the top size belong to the player's own inventory. Plain clicks
        // there pass through so players can still sort their items. Shift-clicks are always
        // cancelled, even on the main menu, because a shift-click would push the stack into the
        // GUI, and so are double-clicks, which would gather matching stacks out of it.
        if (rawSlot >= topSize) {
            // ── Player's own inventory clicks ──────────────────────────────
            if (event.isShiftClick()) {
                event.setCancelled(true);
                // Shift+Click → add item to current filter (only on filter pages)
                if (holder.getPageType() == HopperGUIHolder.PageType.WHITELIST
                        || holder.getPageType() == HopperGUIHolder.PageType.BLACKLIST) {
                    ItemStack clicked = event.getCurrentItem();
                    // getCurrentItem is null or air for an empty slot, and those clicks add
                    // nothing.
                    if (clicked != null && !clicked.getType().isAir()) {
                        handleAddItem(player, holder, clicked.getType());
                    }
                }
            } else if (event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
                event.setCancelled(true);
            }
            return;
        }

        // ── GUI top inventory clicks ───────────────────────────────────────
        if (rawSlot < 0 || rawSlot >= topSize) return;

        // Always cancel clicks in our GUI's top inventory
        event.setCancelled(true);

        // Only raw slots 0..topSize-1 reach here. A click outside the window has a negative raw
        // slot and returns before the cancel.
        handleGUIClick(event, holder, player, rawSlot, topSize);
    }

    private void handleGUIClick(InventoryClickEvent event, HopperGUIHolder holder,
                                 Player player, int slot, int size) {
        // There is no default branch, so a page type not listed takes no action, but its click is
        // still cancelled.
        switch (holder.getPageType()) {
            case MAIN_SETTINGS -> handleMainMenuClick(event, holder, player, slot, size);
            case WHITELIST     -> handleFilterPageClick(event, holder, player, slot, size, true);
            case BLACKLIST     -> handleFilterPageClick(event, holder, player, slot, size, false);
        }
    }

    // ── Main Menu Interaction ─────────────────────────────────────────────────

    private void handleMainMenuClick(InventoryClickEvent event, HopperGUIHolder holder,
                                      Player player, int slot, int size) {
        // The buttons sit on the middle row, and Math.max keeps them off row 0. For example, size
        // 27 gives rows 3 and centerRow 1, so the buttons are at slots 11, 13 and 15. Size 54
        // gives centerRow 3, so they are at slots 29, 31 and 33.
        int rows         = size / 9;
        int centerRow    = Math.max(1, rows / 2);
        int slotWL       = centerRow * 9 + 2;
        int slotNone     = centerRow * 9 + 4;
        int slotBL       = centerRow * 9 + 6;

        if (slot == slotWL) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            plugin.getFilterGUI().openWhitelist(player, holder);
        } else if (slot == slotBL) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            plugin.getFilterGUI().openBlacklist(player, holder);
        } else if (slot == slotNone) {
            // All filters bypass / disable
            FilterData data = loadData(holder);
            data.setMode(FilterData.Mode.NONE);
            saveData(holder, data);
            // The same open window from the event is redrawn with the data that was just saved.
            plugin.getFilterGUI().refreshGUI(event.getView().getTopInventory(), holder, data);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            player.sendMessage("§e[SmartHoppers] §7Filter mode set to §fDisabled (Pass-Through)§7.");
        }
    }

    // ── Filter Page Interaction ───────────────────────────────────────────────

    private void handleFilterPageClick(InventoryClickEvent event, HopperGUIHolder holder,
                                        Player player, int slot, int size, boolean isWhitelist) {
        // Data is loaded on every filter-page click, including the back button, which does not use
        // it.
        FilterData data = loadData(holder);

        // Row 0 control bar slots (cols 0..8)
        if (slot < FilterGUI.FILTER_SLOT_START) {
            // In the control bar, slot 0 goes back, slot 4 toggles the mode, slot 7 clears the
            // list and slot 8 only plays a sound. All other row-0 slots do nothing.
            if (slot == FilterGUI.SLOT_BACK) {
                // Back to main menu
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                plugin.getFilterGUI().openMainMenu(player, holder);
            } else if (slot == FilterGUI.SLOT_MODE_STATUS) {
                // Toggle mode button
                if (isWhitelist) {
                    // Clicking the toggle while this page's mode is active turns filtering off.
                    // From any other mode, including the opposite list's mode, it switches
                    // straight to this page's mode.
                    data.setMode(data.getMode() == FilterData.Mode.WHITELIST
                        ? FilterData.Mode.NONE : FilterData.Mode.WHITELIST);
                } else {
                    data.setMode(data.getMode() == FilterData.Mode.BLACKLIST
                        ? FilterData.Mode.NONE : FilterData.Mode.BLACKLIST);
                }
                saveData(holder, data);
                plugin.getFilterGUI().refreshGUI(event.getView().getTopInventory(), holder, data);
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                String status = data.getMode() != FilterData.Mode.NONE ? "§aACTIVE" : "§cINACTIVE";
                player.sendMessage("§e[SmartHoppers] §7" +
                    (isWhitelist ? "Whitelist" : "Blacklist") + " mode is now " + status + "§7.");
            } else if (slot == FilterGUI.SLOT_CLEAR_ALL) {
                // Clear list
                if (isWhitelist) data.clearWhitelist();
                else data.clearBlacklist();
                saveData(holder, data);
                plugin.getFilterGUI().refreshGUI(event.getView().getTopInventory(), holder, data);
                player.playSound(player.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 0.8f, 1.0f);
                player.sendMessage("§c[SmartHoppers] §7" +
                    (isWhitelist ? "Whitelist" : "Blacklist") + " cleared.");
            } else if (slot == FilterGUI.SLOT_INFO) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.8f, 1.2f);
            }
            return;
        }

        // Row 1+ item grid
        int listIndex = slot - FilterGUI.FILTER_SLOT_START;
        // Grid slots map to list indexes by subtracting the 9-slot control bar. Slot 9 is entry 0
        // and slot 12 is entry 3, so display order is list (priority) order.
        List<Material> list = isWhitelist ? data.getWhitelist() : data.getBlacklist();

        // Slots at or past the list size count as empty and go to the add path.
        if (listIndex < list.size()) {
            // Click on an existing filter item
            ItemStack cursor = event.getCursor();
            // An occupied slot is never replaced by the cursor item. The player must remove the
            // entry first.
            if (cursor != null && !cursor.getType().isAir()) {
                // Cursor has item — reject
                player.sendMessage("§c[SmartHoppers] §7This slot is occupied! " +
                    "Click an empty slot to add an item, or click with an empty hand to remove this item.");
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f);
            } else {
                // Empty cursor → remove item
                Material removed = list.get(listIndex);
                if (isWhitelist) data.removeFromWhitelist(removed);
                else data.removeFromBlacklist(removed);
                saveData(holder, data);
                plugin.getFilterGUI().refreshGUI(event.getView().getTopInventory(), holder, data);
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                player.sendMessage("§e[SmartHoppers] §7Removed §c" + formatMaterial(removed) +
                    " §7from " + (isWhitelist ? "Whitelist" : "Blacklist") + ".");
            }
        } else {
            // Empty grid slot → add filter item from cursor
            ItemStack cursor = event.getCursor();
            if (cursor != null && !cursor.getType().isAir()) {
                // The click stays cancelled, so the cursor stack stays with the player and only
                // its material is recorded. The add path picks the list from the holder's page
                // type, which matches isWhitelist here.
                handleAddItem(player, holder, cursor.getType());
            } else {
                player.sendMessage("§e[SmartHoppers] §7Shift-click an item from your inventory " +
                    "or pick up an item and click here to add it.");
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.8f, 1.2f);
            }
        }
    }

    // ── Add Item Logic ────────────────────────────────────────────────────────

    /**
     * Attempts to add mat to the currently open page's filter.
     * Enforces mutual exclusivity and max capacity.
     */
    private void handleAddItem(Player player, HopperGUIHolder holder, Material mat) {
        // Null, air and every material whose name contains GLASS_PANE, including stained variants,
        // are dropped without any message.
        if (mat == null || mat.isAir() || isGlassPane(mat)) return;

        // Data is reloaded here instead of taking the caller's copy, because the shift-click path
        // has none.
        FilterData data = loadData(holder);
        boolean isWhitelist = holder.getPageType() == HopperGUIHolder.PageType.WHITELIST;
        // The same-list duplicate check runs before the exclusivity check, so a duplicate gets the
        // "already in the list" message rather than the exclusivity one.
        List<Material> currentList  = isWhitelist ? data.getWhitelist() : data.getBlacklist();
        List<Material> opposingList = isWhitelist ? data.getBlacklist() : data.getWhitelist();
        String currentName  = isWhitelist ? "Whitelist" : "Blacklist";
        String opposingName = isWhitelist ? "Blacklist" : "Whitelist";

        // Check 1: Already in current list?
        if (currentList.contains(mat)) {
            player.sendMessage("§c[SmartHoppers] §e" + formatMaterial(mat) +
                " §cis already in the " + currentName + "!");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f);
            return;
        }

        // Check 2: Mutual exclusivity — already in the opposing list?
        if (opposingList.contains(mat)) {
            player.sendMessage("§c[SmartHoppers] §e" + formatMaterial(mat) +
                " §cis already in the " + opposingName + "!");
            player.sendMessage("§c[SmartHoppers] §7Mutual exclusivity: remove it from " +
                opposingName + " before adding here.");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Check 3: Capacity
        int maxCapacity = plugin.getConfigManager().getGuiSize() - FilterGUI.FILTER_SLOT_START; // minus control bar
        // Capacity comes from the configured GUI size minus the control bar. For example, 54 - 9 =
        // 45 entries, which fills grid slots 9..53. It does not use the open inventory's size.
        if (currentList.size() >= maxCapacity) {
            player.sendMessage("§c[SmartHoppers] §7Filter is full (max " + maxCapacity + " items)!");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f);
            return;
        }

        // All checks passed — add item
        if (isWhitelist) data.addToWhitelist(mat);
        else data.addToBlacklist(mat);
        saveData(holder, data);

        // Refresh the GUI
        plugin.getFilterGUI().refreshGUI(player.getOpenInventory().getTopInventory(), holder, data);

        // Determine priority for feedback
        int newPriority = currentList.size();
        player.sendMessage("§a[SmartHoppers] §7Added §e" + formatMaterial(mat) +
            " §7to " + currentName + " §8(Slot #" + newPriority + ", Priority #" + newPriority + ")§7.");
        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0f, 1.0f);
    }

    // ── InventoryDragEvent ─────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        // Any drag that covers even one GUI slot is cancelled in full, so items cannot be spread
        // into the GUI across both inventories.
        if (!(event.getView().getTopInventory().getHolder() instanceof HopperGUIHolder)) return;
        int topSize = event.getView().getTopInventory().getSize();
        // Raw slots below the top size belong to the GUI.
        boolean touchesGUI = event.getRawSlots().stream().anyMatch(s -> s < topSize);
        if (touchesGUI) event.setCancelled(true);
    }

    // ── InventoryCloseEvent ────────────────────────────────────────────────────

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Nothing to clean up — data is saved on each change
    }

    // ── BlockBreakEvent ─────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Because of MONITOR with ignoreCancelled, this runs only for breaks that actually go
        // through. Viewers of that hopper are closed so none keeps editing a filter for a block
        // that is gone.
        if (event.getBlock().getType() != Material.HOPPER) return;
        Location brokenLoc = event.getBlock().getLocation();
        // Force-close any open GUI for this hopper
        for (Player p : plugin.getServer().getOnlinePlayers()) {
            Inventory topInv = p.getOpenInventory().getTopInventory();
            if (topInv.getHolder() instanceof HopperGUIHolder h) {
                // Minecart GUIs are keyed by entity, not by location, so they are never closed
                // here.
                if (!h.isMinecart() && h.getBlockLocation() != null
                        && h.getBlockLocation().equals(brokenLoc)) {
                    p.closeInventory();
                }
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private FilterData loadData(HopperGUIHolder holder) {
        // A minecart holder with a live entity is checked first. A holder with neither an entity
        // nor a location gets a fresh FilterData that saveData will not persist, so edits to it
        // are lost.
        if (holder.isMinecart() && holder.getMinecartEntity() != null) {
            return plugin.getHopperDataManager().getFilterData(holder.getMinecartEntity());
        } else if (holder.getBlockLocation() != null) {
            return plugin.getHopperDataManager().getFilterData(holder.getBlockLocation());
        }
        return new FilterData();
    }

    /**
     * If the holder has neither an entity nor a location, this does nothing.
     */
    private void saveData(HopperGUIHolder holder, FilterData data) {
        if (holder.isMinecart() && holder.getMinecartEntity() != null) {
            plugin.getHopperDataManager().saveFilterData(holder.getMinecartEntity(), data);
        } else if (holder.getBlockLocation() != null) {
            plugin.getHopperDataManager().saveFilterData(holder.getBlockLocation(), data);
        }
    }

    /** Converts IRON_PICKAXE → "Iron Pickaxe". */
    private static String formatMaterial(Material mat) {
        String[] parts = mat.name().split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0)));
            sb.append(part.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * This matches by name, so all pane colours are covered without listing them.
     */
    private static boolean isGlassPane(Material mat) {
        return mat.name().contains("GLASS_PANE");
    }
}
