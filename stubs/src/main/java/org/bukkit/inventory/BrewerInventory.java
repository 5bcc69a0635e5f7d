// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/** A brewing stand's slots: 0 to 2 bottles, 3 ingredient, 4 fuel. */
public class BrewerInventory extends Inventory {

    public BrewerInventory(InventoryHolder holder) {
        super(holder, 5, Component.text("Brewing Stand"));
    }
}
