// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

/** A player's open view has closed; no caller reads which one, so it is not carried. */
public class InventoryCloseEvent extends Event {
}
