// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.block;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A hopper's block state: a 5-slot inventory and block data, which points down when placed (both
 * live, shared by every copy), a persistent data container and a transfer cooldown (both copied
 * with the state).
 */
public class Hopper extends BlockState implements InventoryHolder {

    private final Inventory inventory;
    private final PersistentDataContainer data;
    private int transferCooldown;
    private final Directional blockData;

    Hopper(Block block) {
        super(block, Material.HOPPER);
        inventory = new Inventory(this, 5, Component.text("Item Hopper"));
        data = new PersistentDataContainer();
        blockData = new Directional() {
            private BlockFace facing = BlockFace.DOWN;

            @Override
            public BlockFace getFacing() { return facing; }

            @Override
            public void setFacing(BlockFace to) { facing = to; }
        };
    }

    private Hopper(Hopper from) {
        super(from.getBlock(), Material.HOPPER);
        inventory = from.inventory;
        data = from.data.copy();
        transferCooldown = from.transferCooldown;
        blockData = from.blockData;
    }

    @Override
    Hopper copy() { return new Hopper(this); }

    @Override
    public Inventory getInventory() { return inventory; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public int getTransferCooldown() { return transferCooldown; }

    public void setTransferCooldown(int ticks) { transferCooldown = ticks; }

    public Directional getBlockData() { return blockData; }
}
