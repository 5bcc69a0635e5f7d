// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event;

/** Handlers run in this order; MONITOR last. */
public enum EventPriority {
    NORMAL, HIGH, MONITOR
}
