// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit;

import java.util.Locale;

/** The materials that the plug-in, its config and its tests name. */
public enum Material {
    AIR, CAVE_AIR, VOID_AIR,
    HOPPER, AMETHYST_SHARD,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE,
    CLOCK, COMPASS, EMERALD_BLOCK, LIME_CONCRETE, REDSTONE_BLOCK, RED_CONCRETE, ARROW,
    LIME_DYE, GRAY_DYE, RED_DYE, LAVA_BUCKET(1), BUCKET(16), BOOK,
    STONE, DIRT, SAND, COBBLESTONE, OAK_LOG, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, REDSTONE, BREAD;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() { return maxStackSize; }

    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }

    /** Whether a furnace burns it: the fuels among these materials. */
    public boolean isFuel() { return this == COAL || this == OAK_LOG || this == LAVA_BUCKET; }

    /** The material of that name, any case, spaces for underscores; null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
