// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.block.data;

public interface BlockData {
}
