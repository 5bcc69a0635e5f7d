// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

/**
 * An open window: the top inventory above the player's own. Raw slots number the top inventory
 * first, then the player's storage rows (slots 9..35), then the hotbar (slots 0..8).
 */
public class InventoryView {

    private final Inventory top;
    private final Inventory bottom;
    private final Player player;

    public InventoryView(Inventory top, Inventory bottom, Player player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public Inventory getBottomInventory() { return bottom; }

    public Player getPlayer() { return player; }

    public Component title() { return top.title(); }

    public ItemStack getCursor() { return player.getItemOnCursor(); }

    public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : bottom; }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) { return getInventory(rawSlot).getItem(convertSlot(rawSlot)); }

    public void setItem(int rawSlot, ItemStack item) { getInventory(rawSlot).setItem(convertSlot(rawSlot), item); }
}
