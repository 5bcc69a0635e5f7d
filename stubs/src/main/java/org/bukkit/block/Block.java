// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A block of a world; its state is kept here and handed out as copies. */
public class Block {

    private final World world;
    private final int x, y, z;
    private BlockState state = new BlockState(this, Material.AIR);

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return state.getType(); }

    /** Places a block of that type with a fresh state: a hopper gets an empty inventory and data. */
    public void setType(Material type) {
        state = type == Material.HOPPER ? new Hopper(this) : new BlockState(this, type);
    }

    /** A copy of the block's state; changes to it reach the world through {@link BlockState#update}. */
    public BlockState getState() { return state.copy(); }

    void setState(BlockState state) { this.state = state; }

    public Location getLocation() { return new Location(world, x, y, z); }
}
