package org.talrono.smarthoppers.listener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.talrono.smarthoppers.SmartHoppers;

/**
 * Intercepts GUI attempts on hoppers and minecart hoppers.
 *
 * Tuner-only access model:
 *   The filter GUI is ONLY opened when the player is actively holding
 *   the configured Filter Tuner item.
 *   Right-clicks with any other item (or empty hand) are IGNORED ENTIRELY —
 *   the vanilla hopper GUI opens normally.
 */
public class HopperInteractListener implements Listener {

    private final SmartHoppers plugin;

    public HopperInteractListener(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    // ── Block hopper interaction ──────────────────────────────────────────────

    /**
     * Called when a player right-clicks a block.
     * We intercept only if:
     *   - The block is a Hopper
     *   - The player is holding the configured Tuner item in their MAIN HAND
     *
     * In ALL other cases (Empty hand, other items, misc blocks), the listener
     * does nothing and vanilla native behavior occurs.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only handle main-hand interactions to prevent double-firing for off-hand
        if (event.getHand() != EquipmentSlot.HAND) return;

        // Only care about right-click on blocks
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        // getClickedBlock can be null. Only block hoppers are handled here, and hopper minecarts
        // are handled by the entity handler.
        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.HOPPER) return;

        Player player = event.getPlayer();
        // getItem is the item in the hand that fired the event, which the hand check limits to the
        // main hand. It is null for an empty hand, and isTunerItem returns false for null.
        ItemStack handItem = event.getItem(); // null = empty hand

        // ── Tuner-only check ─────────────────────────────────────────────
        if (!isTunerItem(handItem)) {
            // Not holding a Tuner — do NOT cancel, let vanilla GUI open
            return;
        }

        // ── Permission check ─────────────────────────────────────────────
        if (!player.hasPermission("smarthoppers.filter.use")) {
            // The event is not cancelled after the denial message, so the vanilla hopper inventory
            // still opens.
            player.sendMessage("§c[SmartHoppers] §7You need the §esmarthoppers.filter.use§7 permission.");
            return;
        }

        // ── Cancel vanilla GUI and open SmartHoppers GUI ────────────────
        event.setCancelled(true);
        // The GUI is keyed by the block location, and later clicks load and save filter data by
        // that location.
        plugin.getFilterGUI().open(player, block.getLocation());
    }

    // ── Minecart hopper interaction ───────────────────────────────────────────

    /**
     * Called when a player right-clicks an entity.
     * Same Tuner-only logic as the block interaction.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // Entity interactions fire once per hand, and the off-hand firing is skipped so the GUI
        // opens only once.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Entity entity = event.getRightClicked();
        if (!(entity instanceof HopperMinecart cart)) return;

        Player player = event.getPlayer();
        // This event has no getItem, so the main-hand item is read from the inventory directly.
        ItemStack handItem = player.getInventory().getItemInMainHand();

        if (!isTunerItem(handItem)) return; // Let vanilla open minecart inventory

        if (!player.hasPermission("smarthoppers.filter.use")) {
            player.sendMessage("§c[SmartHoppers] §7You need the §esmarthoppers.filter.use§7 permission.");
            return;
        }

        // With ignoreCancelled, an interaction already cancelled by another plugin never reaches
        // this point.
        event.setCancelled(true);
        plugin.getFilterGUI().open(player, cart);
    }

    // ── Tuner check ──────────────────────────────────────────────────────────

    /**
     * Returns true if the given ItemStack is the configured Filter Tuner item.
     * Only the exact Material from config is accepted.
     */
    private boolean isTunerItem(ItemStack item) {
        // Only the material is compared, so any name, lore or enchantment on the item is accepted.
        if (item == null) return false;
        Material tuner = plugin.getConfigManager().getTunerItem();
        return item.getType() == tuner;
    }
}
