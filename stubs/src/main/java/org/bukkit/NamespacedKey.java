// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    @Override
    public String toString() { return namespace + ":" + key; }
}
