// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event.world;

import org.bukkit.event.Event;

/** A chunk has loaded; no caller reads which one, so the chunk itself is not modelled. */
public class ChunkLoadEvent extends Event {
}
