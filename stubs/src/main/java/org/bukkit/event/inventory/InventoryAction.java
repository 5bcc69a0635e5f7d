// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event.inventory;

/** What a click does; the stand-in's player makes these. */
public enum InventoryAction {
    SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
