// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

/** Block data of a block that points at a face. */
public interface Directional extends BlockData {

    BlockFace getFacing();

    void setFacing(BlockFace facing);
}
