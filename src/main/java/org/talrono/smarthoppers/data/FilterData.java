/*
 * Holds one hopper's filter settings: a mode, a whitelist and a blacklist that the add methods
 * keep apart, a priority that setPriority and decrementPriority hold at zero or above, and a tick
 * interval override. Matching consults only the list the current mode selects, so changing mode
 * leaves the other list's contents intact. The mode-relative helpers (getItems excepted) send work
 * to the blacklist only in BLACKLIST mode and to the whitelist otherwise, NONE included. Changes
 * stay in memory until a caller persists them.
 */
package org.talrono.smarthoppers.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * In-memory representation of a hopper's filter configuration.
 * Supports WHITELIST, BLACKLIST, and NONE modes.
 * Serialised to/from PDC by HopperDataManager.
 */
public class FilterData {

    // ── Mode ──────────────────────────────────────────────────────────────────

    public enum Mode {
        NONE, WHITELIST, BLACKLIST;

        /**
         * Parsing ignores case, and null or unknown text falls back to NONE, so a bad stored value
         * turns filtering off instead of throwing; for example "blacklist" gives BLACKLIST.
         */
        public static Mode fromString(String s) {
            if (s == null) return NONE;
            return switch (s.toUpperCase()) {
                case "WHITELIST" -> WHITELIST;
                case "BLACKLIST" -> BLACKLIST;
                default          -> NONE;
            };
        }

        /**
         * The lowercase key, such as "whitelist", parses back to the same constant because
         * fromString uppercases before comparing.
         */
        public String toKey() { return name().toLowerCase(); }
    }

    // ── State ─────────────────────────────────────────────────────────────────

    private Mode           mode              = Mode.NONE;
    /**
     * The add methods keep the whitelist and blacklist free of duplicates and free of each other's
     * entries, and the getters only hand out read-only views.
     */
    private final List<Material> whitelist   = new ArrayList<>();
    private final List<Material> blacklist   = new ArrayList<>();
    private int            priority          = 0;
    /**
     * Only values above zero count as an override, so a stored 0 behaves the same as -1.
     */
    private int            tickIntervalOverride = -1; // -1 = no override

    // ── Filter matching ───────────────────────────────────────────────────────

    /**
     * Returns true when the given item passes this filter.
     * NONE mode passes everything.
     * WHITELIST: item must be in the list.
     * BLACKLIST: item must NOT be in the list.
     */
    public boolean matches(ItemStack item) {
        // A null stack never matches, not even in NONE mode.
        if (item == null) return false;
        return matches(item.getType());
    }

    public boolean matches(Material mat) {
        if (mat == null) return false;
        if (mode == Mode.NONE) return true;
        // An empty whitelist passes nothing, while an empty blacklist passes everything.
        return (mode == Mode.WHITELIST) ? whitelist.contains(mat) : !blacklist.contains(mat);
    }

    // ── Whitelist / Blacklist ─────────────────────────────────────────────────

    public List<Material> getWhitelist()              { return Collections.unmodifiableList(whitelist); }
    public boolean isWhitelisted(Material m)          { return whitelist.contains(m); }
    public boolean canAddToWhitelist(Material m)      {
        // Null, AIR and any material whose name ends in _AIR are refused. A material already in
        // either list is also refused, so the add methods return false instead of creating a
        // duplicate or a conflict.
        if (isAir(m)) return false;
        return !whitelist.contains(m) && !blacklist.contains(m);
    }
    public boolean addToWhitelist(Material m)         {
        if (!canAddToWhitelist(m)) return false;
        whitelist.add(m);
        return true;
    }
    public boolean removeFromWhitelist(Material m)    { return whitelist.remove(m); }
    public void    clearWhitelist()                   { whitelist.clear(); }

    public List<Material> getBlacklist()              { return Collections.unmodifiableList(blacklist); }
    public boolean isBlacklisted(Material m)          { return blacklist.contains(m); }
    public boolean canAddToBlacklist(Material m)      {
        if (isAir(m)) return false;
        return !blacklist.contains(m) && !whitelist.contains(m);
    }
    private static boolean isAir(Material m) {
        return m == null || m == Material.AIR || m.name().endsWith("_AIR");
    }
    public boolean addToBlacklist(Material m)         {
        if (!canAddToBlacklist(m)) return false;
        blacklist.add(m);
        return true;
    }
    public boolean removeFromBlacklist(Material m)    { return blacklist.remove(m); }
    public void    clearBlacklist()                   { blacklist.clear(); }

    /** Returns the currently active filter list (whitelist or blacklist). */
    public List<Material> getActiveFilterItems() {
        if (mode == Mode.WHITELIST) return getWhitelist();
        if (mode == Mode.BLACKLIST) return getBlacklist();
        return Collections.emptyList();
    }
    public List<Material> getItems()                   { return getActiveFilterItems(); }
    /**
     * In NONE mode items go to the whitelist. The add result is discarded, so a refused material
     * is dropped without notice.
     */
    public void addItem(Material m)                    { if (mode == Mode.BLACKLIST) addToBlacklist(m); else addToWhitelist(m); }
    public void removeItem(Material m)                 { if (mode == Mode.BLACKLIST) removeFromBlacklist(m); else removeFromWhitelist(m); }
    public void clearItems()                           { if (mode == Mode.BLACKLIST) clearBlacklist(); else clearWhitelist(); }

    // ── Mode ──────────────────────────────────────────────────────────────────

    public Mode getMode()             { return mode; }
    public void setMode(Mode mode)    { this.mode = mode; }

    // ── Priority ──────────────────────────────────────────────────────────────

    public int  getPriority()          { return priority; }
    /**
     * Negative input clamps to 0, but incrementPriority has no upper bound.
     */
    public void setPriority(int value) { this.priority = Math.max(0, value); }
    public void incrementPriority()    { this.priority++; }
    public void decrementPriority()    { this.priority = Math.max(0, this.priority - 1); }

    // ── Tick interval override ────────────────────────────────────────────────

    public int     getTickIntervalOverride()       { return tickIntervalOverride; }
    public void    setTickIntervalOverride(int t)  { this.tickIntervalOverride = t; }
    /**
     * setTickIntervalOverride stores any value, but callers test this method, so a value of 0 or
     * -5 reads as no override.
     */
    public boolean hasTickIntervalOverride()       { return tickIntervalOverride > 0; }
}
