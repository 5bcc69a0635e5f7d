// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.event;

/** An event that a handler can cancel, so that the game does not do what it was about to. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
