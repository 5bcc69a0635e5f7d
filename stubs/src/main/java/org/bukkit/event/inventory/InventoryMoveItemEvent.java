// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A hopper is about to move an item from one inventory to another. */
public class InventoryMoveItemEvent extends Event implements Cancellable {

    private final Inventory source;
    private final ItemStack item;
    private final Inventory destination;
    private final boolean sourceInitiated;

    public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination, boolean sourceInitiated) {
        this.source = source;
        this.item = item;
        this.destination = destination;
        this.sourceInitiated = sourceInitiated;
    }

    public Inventory getSource() { return source; }

    public ItemStack getItem() { return item; }

    public Inventory getDestination() { return destination; }

    /** The inventory whose hopper moves the item: the source when it pushes, else the destination. */
    public Inventory getInitiator() { return sourceInitiated ? source : destination; }
}
