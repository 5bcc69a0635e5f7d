// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.entity.minecart;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class HopperMinecart extends Entity implements InventoryHolder {

    private final Inventory inventory = new Inventory(this, 5, Component.text("Minecart with Hopper"));

    public HopperMinecart(Location location) {
        super(location);
    }

    @Override
    public Inventory getInventory() { return inventory; }
}
