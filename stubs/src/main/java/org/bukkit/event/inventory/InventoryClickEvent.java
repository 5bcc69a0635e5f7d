// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private final InventoryView view;
    private final int rawSlot;
    private final boolean shiftClick;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean shiftClick, InventoryAction action) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.shiftClick = shiftClick;
        this.action = action;
    }

    public InventoryView getView() { return view; }

    public Entity getWhoClicked() { return view.getPlayer(); }

    public int getRawSlot() { return rawSlot; }

    public boolean isShiftClick() { return shiftClick; }

    public InventoryAction getAction() { return action; }

    /** The item in the clicked slot, null when it is empty. */
    public ItemStack getCurrentItem() { return view.getItem(rawSlot); }

    public ItemStack getCursor() { return view.getCursor(); }
}
