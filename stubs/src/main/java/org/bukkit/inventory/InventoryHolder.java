// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
