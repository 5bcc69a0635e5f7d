// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
