// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, BLOCK_LAVA_EXTINGUISH, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_BASS, ENTITY_VILLAGER_NO,
    ENTITY_ITEM_PICKUP
}
