// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.block;

/** The faces a hopper can point at. */
public enum BlockFace {
    DOWN, NORTH, EAST, SOUTH, WEST
}
