// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {

    private final Block block;
    private final Material type;

    BlockState(Block block, Material type) {
        this.block = block;
        this.type = type;
    }

    public Material getType() { return type; }

    public Block getBlock() { return block; }

    public Location getLocation() { return block.getLocation(); }

    BlockState copy() { return new BlockState(block, type); }

    /**
     * Writes this copy back to the block. Without force it fails when the block has since become
     * another type; physics are not modelled.
     */
    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != type) return false;
        block.setState(copy());
        return true;
    }
}
