package org.talrono.smarthoppers;

import org.bukkit.NamespacedKey;

/**
 * Keys under which a hopper's or minecart's filter is stored in its persistent data container.
 */
public final class PDCKeys {

    private static final String NAMESPACE = "smarthoppers";

    public static final NamespacedKey FILTER_MODE     = new NamespacedKey(NAMESPACE, "filter_mode");
    public static final NamespacedKey WHITELIST_ITEMS = new NamespacedKey(NAMESPACE, "whitelist_items");
    public static final NamespacedKey BLACKLIST_ITEMS = new NamespacedKey(NAMESPACE, "blacklist_items");
    /** Legacy single list of the active mode, still read when the two lists above are absent. */
    public static final NamespacedKey FILTER_ITEMS    = new NamespacedKey(NAMESPACE, "filter_items");
    public static final NamespacedKey PRIORITY        = new NamespacedKey(NAMESPACE, "priority");
    public static final NamespacedKey TICK_INTERVAL   = new NamespacedKey(NAMESPACE, "tick_interval");

    private PDCKeys() {
    }
}
