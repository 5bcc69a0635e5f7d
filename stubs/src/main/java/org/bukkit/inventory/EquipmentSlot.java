// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
