package org.talrono.smarthoppers.gui;

import org.bukkit.Location;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HopperGUIHolder — Custom InventoryHolder for all hopper filter GUIs.
 *
 * Each holder carries a {@link PageType} telling which page the
 * inventory shows.
 *
 * Page hierarchy:
 * <pre>
 *  MAIN_SETTINGS  ──► WHITELIST   (back → MAIN_SETTINGS)
 *                 ──► BLACKLIST   (back → MAIN_SETTINGS)
 * </pre>
 */
public class HopperGUIHolder implements InventoryHolder {

    // ── Page types ────────────────────────────────────────────────────────────

    public enum PageType {
        /** Root settings menu with mode selection. */
        MAIN_SETTINGS,
        /** Whitelist editor sub-page. */
        WHITELIST,
        /** Blacklist editor sub-page. */
        BLACKLIST
    }

    // ── Fields ────────────────────────────────────────────────────────────────

    /** Hopper block location (null when holder is for a minecart). */
    private final Location       blockLocation;
    /** Minecart reference (null when holder is for a block hopper). */
    private final HopperMinecart minecartEntity;
    /** Current page shown by this holder. */
    private final PageType       pageType;

    /** The live {@link Inventory} — assigned after GUI creation. */
    private Inventory inventory;

    // ── Constructors ──────────────────────────────────────────────────────────

    /** Block-hopper holder for the given page. */
    public HopperGUIHolder(@NotNull Location blockLocation, @NotNull PageType pageType) {
        // Cloned so that later changes to the caller's Location cannot move the hopper this GUI
        // edits.
        this.blockLocation   = blockLocation.clone();
        // Exactly one of blockLocation and minecartEntity is non-null. isMinecart() depends on
        // this.
        this.minecartEntity  = null;
        this.pageType        = pageType;
    }

    /** Block-hopper holder defaulting to MAIN_SETTINGS. */
    public HopperGUIHolder(@NotNull Location blockLocation) {
        this(blockLocation, PageType.MAIN_SETTINGS);
    }

    /** Minecart-hopper holder for the given page. */
    public HopperGUIHolder(@NotNull HopperMinecart minecartEntity, @NotNull PageType pageType) {
        this.blockLocation   = null;
        // The entity itself is stored, not a snapshot, so its location and validity are read live.
        this.minecartEntity  = minecartEntity;
        this.pageType        = pageType;
    }

    /** Minecart-hopper holder defaulting to MAIN_SETTINGS. */
    public HopperGUIHolder(@NotNull HopperMinecart minecartEntity) {
        this(minecartEntity, PageType.MAIN_SETTINGS);
    }

    // ── InventoryHolder contract ──────────────────────────────────────────────

    @Override
    @NotNull
    public Inventory getInventory() {
        // Only an inventory-less holder is rejected here. FilterGUI sets the inventory before
        // opening it.
        if (inventory == null) {
            throw new IllegalStateException("Inventory not yet set on HopperGUIHolder");
        }
        return inventory;
    }

    /**
     * Not final because the holder has to exist before Bukkit.createInventory can create the
     * inventory it owns.
     */
    public void setInventory(@NotNull Inventory inventory) {
        this.inventory = inventory;
    }

    // ── Convenience ───────────────────────────────────────────────────────────

    public boolean isMinecart() { return minecartEntity != null; }

    /**
     * Exactly one of these two getters returns non-null, chosen by which constructor was used.
     */
    @Nullable public Location       getBlockLocation()   { return blockLocation; }
    @Nullable public HopperMinecart getMinecartEntity()  { return minecartEntity; }
    @NotNull  public PageType       getPageType()        { return pageType; }
}
