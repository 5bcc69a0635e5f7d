// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

/** Slots of item stacks; a stack put in a slot is kept as it is, not copied. */
public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] contents;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }

    public int getSize() { return contents.length; }

    /** The title a view of this inventory shows. */
    public Component title() { return title; }

    public ItemStack getItem(int slot) { return contents[slot]; }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getStorageContents() { return contents.clone(); }

    public int firstEmpty() {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) return slot;
        }
        return -1;
    }

    /**
     * Adds copies of the items: first onto similar stacks up to their max size, then into empty
     * slots. Returns what did not fit, by the index of the argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack rest = items[i].clone();
            for (int slot = 0; slot < contents.length && rest.getAmount() > 0; slot++) {
                ItemStack here = contents[slot];
                if (here == null || !here.isSimilar(rest)) continue;
                int moved = Math.min(rest.getAmount(), here.getMaxStackSize() - here.getAmount());
                if (moved <= 0) continue;
                here.setAmount(here.getAmount() + moved);
                rest.setAmount(rest.getAmount() - moved);
            }
            for (int slot = 0; slot < contents.length && rest.getAmount() > 0; slot++) {
                if (contents[slot] != null) continue;
                int moved = Math.min(rest.getAmount(), rest.getMaxStackSize());
                contents[slot] = rest.clone();
                contents[slot].setAmount(moved);
                rest.setAmount(rest.getAmount() - moved);
            }
            if (rest.getAmount() > 0) leftover.put(i, rest);
        }
        return leftover;
    }
}
