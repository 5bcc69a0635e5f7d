// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;

/** 36 slots; the main hand holds slot 0, the first of the hotbar. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, Component.text("Inventory"));
    }

    /** An air stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
