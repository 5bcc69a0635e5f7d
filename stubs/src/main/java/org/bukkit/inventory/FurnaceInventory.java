// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/** A furnace's slots: 0 smelting, 1 fuel, 2 result. */
public class FurnaceInventory extends Inventory {

    public FurnaceInventory(InventoryHolder holder) {
        super(holder, 3, Component.text("Furnace"));
    }
}
