// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    /** Meant for the events that are {@link Cancellable}; the others are never cancelled. */
    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
