/*
 * Builds and repaints the chest menus for one hopper, which is either a hopper block or a hopper
 * minecart. There are three pages: a main settings page, a whitelist editor and a blacklist
 * editor. Each open method makes a fresh HopperGUIHolder for the target page and loads that
 * hopper's FilterData from the plugin's data manager. It then creates an inventory owned by that
 * holder, fills every slot, stores the inventory on the holder, and only then shows it to the
 * player. refreshGUI repaints an inventory that is already open, using data the caller passes in.
 * On the filter pages, list entry i always sits in slot 9 + i.
 */
package org.talrono.smarthoppers.gui;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.talrono.smarthoppers.SmartHoppers;
import org.talrono.smarthoppers.data.FilterData;

/**
 * FilterGUI — Opens, populates, and refreshes the hopper filter GUIs.
 *
 * Main menu: row 0 is gray glass, every other row is black glass. Slot 0
 * shows the tick interval, slot 4 the active mode, and the centre row holds
 * the Whitelist / None / Blacklist buttons.
 *
 * Filter pages:
 *  • slot 0         → Back button
 *  • slot 4         → Status header
 *  • slot 7         → Clear button
 *  • slot 8         → Usage guide
 *  • slot 9+        → Filter items  (auto-numbered)
 */
public class FilterGUI {

    // ── MAIN MENU slot constants ──────────────────────────────────────────────
    public static final int SLOT_SPEED_INFO  = 0;   // interval display
    /**
     * Shares slot 4 with SLOT_MODE_STATUS, and slot 0 is likewise both SLOT_SPEED_INFO and
     * SLOT_BACK. Code that reads a click must check the holder's page type as well as the slot
     * number to tell which button was hit.
     */
    public static final int SLOT_MODE_TOGGLE = 4;   // header: shows active mode
    /**
     * Used only on the whitelist and blacklist pages; on the main page slot 7 holds plain gray
     * glass.
     */
    public static final int SLOT_CLEAR_ALL   = 7;   // clear button on filter pages
    /**
     * Filled only on the filter pages, where it holds the usage guide book; on the main page slot
     * 8 is plain glass.
     */
    public static final int SLOT_INFO        = 8;

    // ── SUB-MENU slot constants ───────────────────────────────────────────────
    public static final int SLOT_BACK        = 0;  // universal Back button
    /**
     * Same slot as the main page's mode header, but here it shows only whether this page's own
     * list is the active mode.
     */
    public static final int SLOT_MODE_STATUS = 4;  // shows whether this mode is active

    /** First filter item slot on every filter page. */
    public static final int FILTER_SLOT_START = 9;

    /**
     * Gives access to the config manager (GUI size and title), the hopper data manager (stored
     * FilterData) and the hopper engine (effective tick interval).
     */
    private final SmartHoppers plugin;

    public FilterGUI(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  OPEN  (fresh load from storage)
    // ══════════════════════════════════════════════════════════════════════════

    public void open(Player player, Location hopperLocation) {
        // A block hopper always opens on the main settings page.
        HopperGUIHolder holder = new HopperGUIHolder(hopperLocation, HopperGUIHolder.PageType.MAIN_SETTINGS);
        // openMainMenu builds its own holder again, so this one only carries the target and page.
        openMainMenu(player, holder);
    }

    public void open(Player player, HopperMinecart cart) {
        // Same entry point as the block variant, but the holder keeps a reference to the minecart
        // entity instead of a location.
        HopperGUIHolder holder = new HopperGUIHolder(cart, HopperGUIHolder.PageType.MAIN_SETTINGS);
        openMainMenu(player, holder);
    }

    // ── Main Menu ─────────────────────────────────────────────────────────────

    public void openMainMenu(Player player, HopperGUIHolder oldHolder) {
        // A new holder is built on every page change because a holder's page type is final. The
        // old holder and its inventory are simply dropped, and its target is copied over: the
        // entity for a minecart, the location for a block.
        HopperGUIHolder holder = oldHolder.isMinecart()
                ? new HopperGUIHolder(oldHolder.getMinecartEntity(), HopperGUIHolder.PageType.MAIN_SETTINGS)
                : new HopperGUIHolder(oldHolder.getBlockLocation(),  HopperGUIHolder.PageType.MAIN_SETTINGS);

        // Always reads from storage, so the page shows the latest saved filter and not a copy
        // cached in the old holder.
        FilterData data     = loadData(holder);
        int        interval = getInterval(holder, data);
        // The size comes from config and decides the row count and the number of filter slots.
        // Bukkit accepts only chest sizes that are multiples of 9.
        int        size     = plugin.getConfigManager().getGuiSize();
        String     titleRaw = plugin.getConfigManager().getGuiTitleRaw();

        // Turns legacy '&' colour codes in the configured title into an Adventure component.
        Component title = LegacyComponentSerializer.legacyAmpersand().deserialize(titleRaw);
        Inventory inv = Bukkit.createInventory(holder, size, title);
        populateMainMenu(inv, data, interval, size);
        // The inventory must be stored on the holder before the player opens it. Otherwise
        // HopperGUIHolder.getInventory throws IllegalStateException for any code that asks the
        // holder while the menu is open.
        holder.setInventory(inv);
        player.openInventory(inv);
    }

    // ── Whitelist Sub-Page ────────────────────────────────────────────────────

    public void openWhitelist(Player player, HopperGUIHolder oldHolder) {
        HopperGUIHolder holder = oldHolder.isMinecart()
                ? new HopperGUIHolder(oldHolder.getMinecartEntity(), HopperGUIHolder.PageType.WHITELIST)
                : new HopperGUIHolder(oldHolder.getBlockLocation(),  HopperGUIHolder.PageType.WHITELIST);

        FilterData data = loadData(holder);
        int size = plugin.getConfigManager().getGuiSize();

        // The sub-page titles are fixed strings with legacy colour codes, not read from config.
        Component title = LegacyComponentSerializer.legacyAmpersand().deserialize("&2Hopper Whitelist Filter");
        Inventory inv = Bukkit.createInventory(holder, size, title);
        populateWhitelistMenu(inv, data, size);
        holder.setInventory(inv);
        player.openInventory(inv);
    }

    // ── Blacklist Sub-Page ────────────────────────────────────────────────────

    public void openBlacklist(Player player, HopperGUIHolder oldHolder) {
        HopperGUIHolder holder = oldHolder.isMinecart()
                ? new HopperGUIHolder(oldHolder.getMinecartEntity(), HopperGUIHolder.PageType.BLACKLIST)
                : new HopperGUIHolder(oldHolder.getBlockLocation(),  HopperGUIHolder.PageType.BLACKLIST);

        FilterData data = loadData(holder);
        int size = plugin.getConfigManager().getGuiSize();

        // Built the same way as openWhitelist; only the page type, title and populate method
        // differ.
        Component title = LegacyComponentSerializer.legacyAmpersand().deserialize("&4Hopper Blacklist Filter");
        Inventory inv = Bukkit.createInventory(holder, size, title);
        populateBlacklistMenu(inv, data, size);
        holder.setInventory(inv);
        player.openInventory(inv);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  REFRESH
    // ══════════════════════════════════════════════════════════════════════════

    public void refreshGUI(Inventory inv, HopperGUIHolder holder, FilterData data) {
        // The size is read from the open inventory rather than from config, so a repaint matches
        // the layout the player already sees even if config changed since it was opened.
        int size     = inv.getSize();
        // This resolves the minecart entity's location for minecart holders, so the holder must
        // still have its entity.
        int interval = getInterval(holder, data);

        // Each populate method writes every slot from 0 to size-1, so a repaint leaves no stale
        // items from the earlier state.
        switch (holder.getPageType()) {
            case MAIN_SETTINGS -> populateMainMenu(inv, data, interval, size);
            case WHITELIST     -> populateWhitelistMenu(inv, data, size);
            case BLACKLIST     -> populateBlacklistMenu(inv, data, size);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  MAIN MENU
    //
    //  Row 0: gray glass (slots 0–8) with interval clock and mode status
    //  Other rows: black glass
    //  Centre row: mode navigation buttons
    // ══════════════════════════════════════════════════════════════════════════

    private void populateMainMenu(Inventory inv, FilterData data, int effectiveInterval, int size) {
        // A single-space name hides the item's default name in the tooltip.
        ItemStack darkGlass  = buildItem(Material.GRAY_STAINED_GLASS_PANE,  comp(" "), List.of());
        ItemStack blackGlass = buildItem(Material.BLACK_STAINED_GLASS_PANE, comp(" "), List.of());

        // ── Step 1: Fill entire GUI dynamically ────────────────────────────
        for (int i = 0; i < size; i++) {
            // Slots 0–8 become gray and all later slots black. Each slot gets its own clone, so no
            // two slots share one ItemStack object.
            inv.setItem(i, (i < 9) ? darkGlass.clone() : blackGlass.clone());
        }

        // ── Step 2: SLOT_SPEED_INFO — Interval display ───────────────────
        inv.setItem(SLOT_SPEED_INFO, buildItem(
                Material.CLOCK,
                comp("⏱ Tick Interval", NamedTextColor.YELLOW),
                List.of(
                        comp("Current: ", NamedTextColor.GRAY)
                                .append(comp(effectiveInterval + " ticks", NamedTextColor.GOLD)),
                        comp("Vanilla default: 8 ticks", NamedTextColor.DARK_GRAY),
                        comp("Configured by server admin", NamedTextColor.DARK_GRAY)
                )
        ));

        // ── Step 3: Dynamic Mode Status Display (Center TOP) ──────────────────────────────────
        String modeName = switch (data.getMode()) {
            // An exhaustive switch over the three modes, so a new mode constant would fail to
            // compile until both switches here handle it.
            case NONE      -> "Disabled (Pass-Through)";
            case WHITELIST -> "Whitelist Mode";
            case BLACKLIST -> "Blacklist Mode";
        };
        NamedTextColor modeColor = switch (data.getMode()) {
            case NONE      -> NamedTextColor.GRAY;
            case WHITELIST -> NamedTextColor.GREEN;
            case BLACKLIST -> NamedTextColor.RED;
        };

        inv.setItem(SLOT_MODE_TOGGLE, buildItem(
                Material.COMPASS,
                comp("Active Filter: ", NamedTextColor.GOLD).append(comp(modeName, modeColor)),
                List.of(
                        comp("Select a filter list below to configure.", NamedTextColor.GRAY),
                        comp("Hoppers prioritize items by slot order.", NamedTextColor.DARK_GRAY)
                )
        ));

        // ── Step 4: Dynamic List Navigation Buttons (centre row) ──────────────────
        int rows      = size / 9;
        // For a 27-slot menu, rows = 3 and centerRow = 1, so the buttons go to slots 11, 13 and
        // 15. For 54 slots, rows = 6 and centerRow = 3, giving slots 29, 31 and 33. Math.max keeps
        // the buttons off the header row.
        int centerRow = Math.max(1, rows / 2);
        int slotWL    = centerRow * 9 + 2;
        int slotNone  = centerRow * 9 + 4;
        int slotBL    = centerRow * 9 + 6;

        // Equals the number of filter slots on a sub-page; for example, 27 − 9 = 18, shown as "n /
        // 18".
        int maxCapacity = size - FILTER_SLOT_START;

        // Whitelist navigation button
        boolean wlActive = data.getMode() == FilterData.Mode.WHITELIST;
        // When the whitelist is the active mode, an emerald block replaces the lime concrete, so
        // the active list is visible without reading the lore.
        inv.setItem(slotWL, buildItem(
                wlActive ? Material.EMERALD_BLOCK : Material.LIME_CONCRETE,
                comp("✔ Whitelist Filter", NamedTextColor.GREEN),
                List.of(
                        comp("Status: ", NamedTextColor.GRAY)
                                .append(comp(wlActive ? "ACTIVE" : "Inactive", wlActive ? NamedTextColor.GREEN : NamedTextColor.DARK_GRAY)),
                        comp("Configured items: ", NamedTextColor.GRAY)
                                .append(comp(data.getWhitelist().size() + " / " + maxCapacity, NamedTextColor.WHITE)),
                        comp("Priority: ", NamedTextColor.GRAY)
                                .append(comp("Slot 1 (Highest) → Slot " + Math.max(1, data.getWhitelist().size()), NamedTextColor.YELLOW)),
                        comp(""),
                        comp("▶ Click to open & edit Whitelist", NamedTextColor.YELLOW)
                )
        ));

        // None navigation button
        boolean noneActive = data.getMode() == FilterData.Mode.NONE;
        // The only button without a list count, since pass-through mode has no list to edit.
        inv.setItem(slotNone, buildItem(
                Material.HOPPER,
                comp("No Filter (Pass-Through)", NamedTextColor.WHITE),
                List.of(
                        comp("Status: ", NamedTextColor.GRAY)
                                .append(comp(noneActive ? "ACTIVE" : "Inactive", noneActive ? NamedTextColor.GREEN : NamedTextColor.DARK_GRAY)),
                        comp("Transfer all items without filtering.", NamedTextColor.DARK_GRAY),
                        comp(""),
                        comp("▶ Click to disable filtering", NamedTextColor.YELLOW)
                )
        ));

        // Blacklist navigation button
        boolean blActive = data.getMode() == FilterData.Mode.BLACKLIST;
        // Mirrors the whitelist button. A redstone block marks it active, and the ACTIVE text is
        // red instead of green.
        inv.setItem(slotBL, buildItem(
                blActive ? Material.REDSTONE_BLOCK : Material.RED_CONCRETE,
                comp("✖ Blacklist Filter", NamedTextColor.RED),
                List.of(
                        comp("Status: ", NamedTextColor.GRAY)
                                .append(comp(blActive ? "ACTIVE" : "Inactive", blActive ? NamedTextColor.RED : NamedTextColor.DARK_GRAY)),
                        comp("Configured items: ", NamedTextColor.GRAY)
                                .append(comp(data.getBlacklist().size() + " / " + maxCapacity, NamedTextColor.WHITE)),
                        comp("Blocks specified items from transfer.", NamedTextColor.DARK_GRAY),
                        comp(""),
                        comp("▶ Click to open & edit Blacklist", NamedTextColor.YELLOW)
                )
        ));
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  WHITELIST SUB-MENU
    //
    //  Row 0: [BACK] [ ][ ][ ] [STATUS] [ ][ ] [CLEAR] [INFO]
    //  Row 1+: floating items, auto-numbered P1, P2, P3 …
    // ══════════════════════════════════════════════════════════════════════════

    private void populateWhitelistMenu(Inventory inv, FilterData data, int size) {
        // Only the header row is filled with glass here, because the loop below writes every slot
        // from 9 to size-1.
        ItemStack darkGlass = buildItem(Material.GRAY_STAINED_GLASS_PANE, comp(" "), List.of());

        // Fill the entire header row (Row 0) with dark grey pane.
        for (int i = 0; i < FILTER_SLOT_START; i++) {
            inv.setItem(i, darkGlass.clone());
        }

        // ── SLOT_BACK (0) ────────────────────────────────────────────────────────
        inv.setItem(SLOT_BACK, buildItem(
                Material.ARROW,
                comp("← Back to Main Menu", NamedTextColor.GOLD),
                List.of(comp("Return to Hopper Settings", NamedTextColor.GRAY))
        ));

        // ── SLOT_MODE_STATUS (4) ─────────────────────────────────────────────────
        boolean isActive = data.getMode() == FilterData.Mode.WHITELIST;
        // The lore offers to activate or disable depending on the current mode, so this item's
        // wording flips each time the mode changes and the page is repainted.
        inv.setItem(SLOT_MODE_STATUS, buildItem(
                isActive ? Material.LIME_DYE : Material.GRAY_DYE,
                comp("Whitelist Status: ", NamedTextColor.GRAY)
                        .append(comp(isActive ? "ACTIVE" : "INACTIVE",
                                isActive ? NamedTextColor.GREEN : NamedTextColor.RED)),
                List.of(
                        comp(isActive ? "Only whitelisted items transfer." : "Filtering currently inactive.", NamedTextColor.DARK_GRAY),
                        comp(""),
                        comp("▶ Click to " + (isActive ? "disable" : "activate") + " Whitelist", NamedTextColor.YELLOW)
                )
        ));

        // ── SLOT_CLEAR_ALL (7) ───────────────────────────────────────────────────
        inv.setItem(SLOT_CLEAR_ALL, buildItem(
                Material.LAVA_BUCKET,
                comp("Clear Whitelist", NamedTextColor.RED),
                List.of(
                        comp("Remove all items from this list.", NamedTextColor.DARK_GRAY),
                        comp(""),
                        comp("▶ Click to clear", NamedTextColor.RED)
                )
        ));

        // ── SLOT_INFO (8) ────────────────────────────────────────────────────────
        inv.setItem(SLOT_INFO, buildItem(
                Material.BOOK,
                comp("Priority & Usage Guide", NamedTextColor.AQUA),
                List.of(
                        comp("• Slot 1 is Priority 1 (Highest)", NamedTextColor.YELLOW),
                        comp("• Slot 2 is Priority 2, continuing down", NamedTextColor.YELLOW),
                        comp("• Auto-snaps to first available slot", NamedTextColor.GRAY),
                        comp(""),
                        comp("• Shift-Click from inventory to add", NamedTextColor.WHITE),
                        comp("• Pick up item & click slot to add", NamedTextColor.WHITE),
                        comp("• Click existing item to remove", NamedTextColor.WHITE)
                )
        ));

        // ── FILTER ITEMS (slots 9 .. size-1) ─────────────────────────────────────
        List<Material> list = data.getWhitelist();
        // Must match the main page's capacity figure so the "n / max" count agrees with the number
        // of slots shown here.
        int maxCapacity = size - FILTER_SLOT_START; // Total floating slots below row 0

        // Entry i goes to slot 9 + i with priority i + 1. With [STONE, DIRT] in a 27-slot menu,
        // slot 9 shows STONE as P1 and slot 10 shows DIRT as P2. Slots 11–26 get empty markers
        // P3–P18. Entries beyond maxCapacity are not drawn.
        for (int i = 0; i < maxCapacity; i++) {
            int slot = FILTER_SLOT_START + i;
            int priority = i + 1;

            if (i < list.size()) {
                Material mat = list.get(i);
                // Passing true gives the green name and the "Priority #" lore.
                inv.setItem(slot, buildFilterEntry(mat, priority, true));
            } else {
                // The marker keeps its priority number, so the player can see which rank the next
                // added item will get.
                inv.setItem(slot, buildEmptyFilterSlot(priority));
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  BLACKLIST SUB-MENU
    //
    //  Row 0: [BACK] [ ][ ][ ] [STATUS] [ ][ ] [CLEAR] [INFO]
    //  Row 1+: floating items
    // ══════════════════════════════════════════════════════════════════════════

    private void populateBlacklistMenu(Inventory inv, FilterData data, int size) {
        // Same header-then-grid layout as the whitelist page; only the texts, colours and dye
        // differ.
        ItemStack darkGlass = buildItem(Material.GRAY_STAINED_GLASS_PANE, comp(" "), List.of());

        for (int i = 0; i < FILTER_SLOT_START; i++) {
            inv.setItem(i, darkGlass.clone());
        }

        // ── Back button (0) ───────────────────────────────────────────────
        inv.setItem(SLOT_BACK, buildItem(
                Material.ARROW,
                comp("← Back to Main Menu", NamedTextColor.GOLD),
                List.of(comp("Return to Hopper Settings", NamedTextColor.GRAY))
        ));

        // ── Mode status header (4) ────────────────────────────────────────
        boolean isActive = data.getMode() == FilterData.Mode.BLACKLIST;
        // A red dye marks the blacklist active, while the inactive text is gray, unlike the
        // whitelist's red INACTIVE.
        inv.setItem(SLOT_MODE_STATUS, buildItem(
                isActive ? Material.RED_DYE : Material.GRAY_DYE,
                comp("Blacklist Status: ", NamedTextColor.GRAY)
                        .append(comp(isActive ? "ACTIVE" : "INACTIVE",
                                isActive ? NamedTextColor.RED : NamedTextColor.GRAY)),
                List.of(
                        comp(isActive ? "Blacklisted items will not transfer." : "Filtering currently inactive.", NamedTextColor.DARK_GRAY),
                        comp(""),
                        comp("▶ Click to " + (isActive ? "disable" : "activate") + " Blacklist", NamedTextColor.YELLOW)
                )
        ));

        // ── Clear all (7) ─────────────────────────────────────────────────
        inv.setItem(SLOT_CLEAR_ALL, buildItem(
                Material.LAVA_BUCKET,
                comp("Clear Blacklist", NamedTextColor.RED),
                List.of(
                        comp("Remove all items from this list.", NamedTextColor.DARK_GRAY),
                        comp(""),
                        comp("▶ Click to clear", NamedTextColor.RED)
                )
        ));

        // ── Info / usage guide (8) ────────────────────────────────────────
        inv.setItem(SLOT_INFO, buildItem(
                Material.BOOK,
                comp("Blacklist Usage Guide", NamedTextColor.AQUA),
                List.of(
                        comp("• Items here will be BLOCKED", NamedTextColor.RED),
                        comp("• All other items transfer freely", NamedTextColor.GRAY),
                        comp("• Auto-snaps to first available slot", NamedTextColor.GRAY),
                        comp(""),
                        comp("• Shift-Click from inventory to add", NamedTextColor.WHITE),
                        comp("• Pick up item & click slot to add", NamedTextColor.WHITE),
                        comp("• Click existing item to remove", NamedTextColor.WHITE)
                )
        ));

        // ── Dynamic filter items (slots 9 .. size-1) ────────────────────────────────
        List<Material> list = data.getBlacklist();
        // Same capacity rule as the whitelist page: every slot after the header row.
        int maxCapacity = size - FILTER_SLOT_START;

        // Filled exactly like the whitelist grid, but entries are labelled "Blocked Item #n"
        // rather than by priority.
        for (int i = 0; i < maxCapacity; i++) {
            int slot = FILTER_SLOT_START + i;
            int position = i + 1;

            if (i < list.size()) {
                Material mat = list.get(i);
                // Passing false selects the red name and the "Blocked Item" lore.
                inv.setItem(slot, buildFilterEntry(mat, position, false));
            } else {
                // The shared empty marker still reads "Priority #n" on this page.
                inv.setItem(slot, buildEmptyFilterSlot(position));
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  ITEM BUILDER HELPERS
    // ══════════════════════════════════════════════════════════════════════════

    /** Filter entry item displayed in whitelist/blacklist grids. */
    private ItemStack buildFilterEntry(Material material, int position, boolean isWhitelist) {
        // The real material is used as the icon, so the player sees the filtered item itself. When
        // getItemMeta returns null (as Bukkit does for AIR), the bare item is returned with no
        // name or lore.
        ItemStack item = new ItemStack(material);
        ItemMeta  meta = item.getItemMeta();
        if (meta != null) {
            // The display name comes from formatMaterialName, in green for whitelist and red for
            // blacklist. Italics are turned off because custom names and lore render in italics by
            // default.
            meta.displayName(comp(formatMaterialName(material), isWhitelist ? NamedTextColor.GREEN : NamedTextColor.RED)
                    .decoration(TextDecoration.ITALIC, false));
            // Only whitelist entries get "(Highest)", and only at position 1.
            if (isWhitelist) {
                meta.lore(List.of(
                        comp("Priority #" + position + (position == 1 ? " (Highest)" : ""), NamedTextColor.GOLD)
                                .decoration(TextDecoration.ITALIC, false),
                        comp(""),
                        comp("▶ Click with empty hand to remove", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false)
                ));
            } else {
                meta.lore(List.of(
                        comp("Blocked Item #" + position, NamedTextColor.RED).decoration(TextDecoration.ITALIC, false),
                        comp(""),
                        comp("▶ Click with empty hand to remove", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false)
                ));
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /** Subtle empty filter slot indicator. */
    private ItemStack buildEmptyFilterSlot(int position) {
        // Light gray glass sets these markers apart from the gray header and the black filler on
        // the main page.
        return buildItem(
                Material.LIGHT_GRAY_STAINED_GLASS_PANE,
                comp("Empty Filter Slot (Priority #" + position + ")", NamedTextColor.DARK_GRAY),
                List.of(
                        comp("Shift-Click from inventory", NamedTextColor.GRAY),
                        comp("or pick up an item & click here to add.", NamedTextColor.GRAY),
                        comp("Auto-snaps to first available slot.", NamedTextColor.DARK_GRAY)
                )
        );
    }

    /**
     * General item builder — sets an Adventure {@link Component} display name
     * (italics disabled) and optional lore lines.
     */
    public static ItemStack buildItem(Material material, Component name, List<Component> lore) {
        // Also public and static so other classes can build items with the same styling.
        ItemStack item = new ItemStack(material);
        ItemMeta  meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(name.decoration(TextDecoration.ITALIC, false));
            // An empty lore list leaves the lore unset instead of writing an empty list.
            if (!lore.isEmpty()) {
                // Each lore line has italics turned off one by one, since a line keeps its own
                // decoration.
                meta.lore(lore.stream()
                        .map(l -> l.decoration(TextDecoration.ITALIC, false))
                        .toList());
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  DATA / UTIL
    // ══════════════════════════════════════════════════════════════════════════

    private FilterData loadData(HopperGUIHolder holder) {
        // Minecart holders look up data by entity, block holders by location. If neither target is
        // present, a new default FilterData is returned, and it is not stored anywhere.
        if (holder.isMinecart() && holder.getMinecartEntity() != null) {
            return plugin.getHopperDataManager().getFilterData(holder.getMinecartEntity());
        } else if (holder.getBlockLocation() != null) {
            return plugin.getHopperDataManager().getFilterData(holder.getBlockLocation());
        }
        return new FilterData();
    }

    private int getInterval(HopperGUIHolder holder, FilterData data) {
        // For a minecart, the entity's current location is used, so the value tracks where the
        // cart is when the page is drawn.
        Location loc = holder.isMinecart()
                ? holder.getMinecartEntity().getLocation()
                : holder.getBlockLocation();
        // The minecart flag goes to the engine with the data, so it can decide the interval for
        // each kind of hopper.
        return plugin.getHopperEngine().getEffectiveInterval(loc, holder.isMinecart(), data);
    }

    // ── Adventure Component helpers ───────────────────────────────────────────────

    public static Component comp(String text, NamedTextColor color) {
        // Sets only the colour. Italics are handled later by buildItem or buildFilterEntry.
        return Component.text(text).color(color);
    }

    public static Component comp(String text) {
        return Component.text(text);
    }

    /**
     * Formats a material enum name for display.
     *
     * <pre>
     *  BREAD      → "Bread"
     *  OAK_LOG    → "Oak Log"
     *  DIRT_PATH  → "Dirt Path"
     * </pre>
     */
    public static String formatMaterialName(Material material) {
        // Splits the enum name on underscores, upper-cases each word's first letter and
        // lower-cases the rest, then joins with spaces. For example, OAK_LOG becomes "Oak" and
        // "Log", giving "Oak Log".
        return Arrays.stream(material.name().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }
}
