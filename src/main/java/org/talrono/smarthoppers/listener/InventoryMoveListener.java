package org.talrono.smarthoppers.listener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.talrono.smarthoppers.SmartHoppers;
import org.talrono.smarthoppers.data.FilterData;

/**
 * Applies hopper filters to vanilla item transfers and pickups.
 *
 * Transfers into a filtered hopper are blocked when the item does not match.
 * Transfers started by a filtered hopper are redirected to the highest-priority
 * allowed item, and the hopper cooldown is reset to the engine's interval.
 */
public class InventoryMoveListener implements Listener {

    private final SmartHoppers plugin;

    // Per-minecart last-transfer tracking (epoch ms)
    private final Map<UUID, Long> minecartLastTransferMs = new ConcurrentHashMap<>();

    public InventoryMoveListener(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    // ── Core interceptor ─────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryMove(InventoryMoveItemEvent event) {
        // 1. Destination check
        InventoryHolder destHolder = event.getDestination().getHolder();
        // The destination filter runs first and only judges the item vanilla chose. If it rejects
        // that item, the move is cancelled and the initiator's priority substitution below never
        // runs.
        if (destHolder instanceof Hopper destHopper) {
            FilterData destData = plugin.getHopperDataManager().getFilterData(destHopper.getLocation());
            // If the destination hopper rejects this item, block the move
            if (destData.getMode() != FilterData.Mode.NONE && !destData.matches(event.getItem())) {
                event.setCancelled(true);
                return;
            }
        } else if (destHolder instanceof HopperMinecart destCart) {
            FilterData destData = plugin.getHopperDataManager().getFilterData(destCart);
            if (destData.getMode() != FilterData.Mode.NONE && !destData.matches(event.getItem())) {
                event.setCancelled(true);
                return;
            }
        }

        // 2. Source check (the hopper that started the transfer)
        InventoryHolder initiator = event.getInitiator().getHolder();

        // The initiating hopper's filter applies whether it pulls (initiator is the destination)
        // or pushes (initiator is the source). The source inventory is scanned in both cases.
        if (initiator instanceof Hopper hopper) {
            handleHopperTransfer(event, hopper.getLocation(), false, null);
        } else if (initiator instanceof HopperMinecart cart) {
            handleHopperTransfer(event, cart.getLocation(), true, cart);
        }
    }

    private void handleHopperTransfer(InventoryMoveItemEvent event, Location loc,
                                      boolean isMinecart, HopperMinecart cart) {
        FilterData data = isMinecart
                ? plugin.getHopperDataManager().getFilterData(cart)
                : plugin.getHopperDataManager().getFilterData(loc);

        // Mode NONE never alters the move and only resets the cooldown.
        if (data.getMode() == FilterData.Mode.NONE) {
            // No filter: let the vanilla move happen and only reset the
            // cooldown to our engine's configured speed.
            scheduleSpeedReset(loc, isMinecart, cart, data);
            return;
        }

        if (data.getMode() == FilterData.Mode.WHITELIST) {
            List<Material> whitelist = data.getWhitelist();
            // An empty whitelist in WHITELIST mode blocks every transfer this hopper starts.
            if (whitelist.isEmpty()) {
                event.setCancelled(true);
                return;
            }

            // Priority scanning: Find the highest-priority whitelist item available in the source inventory
            Material bestMat = null;
            int bestSlot = -1;
            ItemStack bestStack = null;

            // The outer loop follows whitelist order, so list index is priority. For example, with
            // [IRON_INGOT, COAL], coal in slot 0 and iron in slot 4, iron is taken from slot 4.
            for (Material mat : whitelist) {
                for (int s = 0; s < event.getSource().getSize(); s++) {
                    ItemStack is = event.getSource().getItem(s);
                    if (is == null || is.getType() != mat) continue;
                    if (is.getAmount() <= 0) continue;
                    if (!canTake(event.getSource(), s, is)) continue;

                    // Ensure destination has room before we pull the item from the source.
                    if (canFit(event.getSource(), event.getDestination(), is)) {
                        bestMat = mat;
                        bestSlot = s;
                        bestStack = is;
                        break;
                    }
                }
                if (bestMat != null) break; // Found the highest-priority match that safely fits
            }

            if (bestMat == null) {
                // No valid items found or no room, cancel without transferring
                event.setCancelled(true);
                return;
            }

            // If the natively selected item matches our priority, let it execute
            if (event.getItem() != null && event.getItem().getType() == bestMat) {
                scheduleSpeedReset(loc, isMinecart, cart, data);
            } else {
                // Otherwise, cancel vanilla transfer and manually transfer the highest priority item
                event.setCancelled(true);
                // The cooldown is reset only if the manual move succeeds. canFit has already
                // checked the moved item against the destination's filter.
                boolean transferred = transferOneItem(event.getSource(), bestSlot, bestStack, event.getDestination());
                if (transferred) {
                    scheduleSpeedReset(loc, isMinecart, cart, data);
                }
            }

        } else if (data.getMode() == FilterData.Mode.BLACKLIST) {
            // BLACKLIST MODE
            List<Material> blacklist = data.getBlacklist();
            // A null native item is handled the same way as a blacklisted one.
            if (event.getItem() == null || blacklist.contains(event.getItem().getType())) {
                // Cancel the vanilla move and transfer manually instead
                event.setCancelled(true);
                
                // If it's a blocked item, transfer the first valid item we find
                for (int s = 0; s < event.getSource().getSize(); s++) {
                    ItemStack is = event.getSource().getItem(s);
                    if (is == null || is.getType().isAir() || blacklist.contains(is.getType())) continue;
                    if (!canTake(event.getSource(), s, is)) continue;
                    
                    // Ensure destination has room
                    if (canFit(event.getSource(), event.getDestination(), is)) {
                        boolean transferred = transferOneItem(event.getSource(), s, is, event.getDestination());
                        if (transferred) {
                            scheduleSpeedReset(loc, isMinecart, cart, data);
                        }
                        return; // Transfer once
                    }
                }
                // If no valid items found or no room, simply wait (it's already cancelled)
            } else {
                // The native item was allowed! Let it transfer naturally.
                scheduleSpeedReset(loc, isMinecart, cart, data);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryPickup(InventoryPickupItemEvent event) {
        // Ground items enter a filtered hopper only if they match the filter. Holders that are not
        // hoppers, and mode NONE, accept everything.
        InventoryHolder holder = event.getInventory().getHolder();
        FilterData data = null;
        if (holder instanceof Hopper hopper) {
            data = plugin.getHopperDataManager().getFilterData(hopper.getLocation());
        } else if (holder instanceof HopperMinecart cart) {
            data = plugin.getHopperDataManager().getFilterData(cart);
        }

        if (data != null && data.getMode() != FilterData.Mode.NONE) {
            if (!data.matches(event.getItem().getItemStack())) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Manually transfers exactly one item from source to destination.
     * Decrement size by exactly 1 from the source slot.
     * @return true if the transfer was successful, false otherwise
     */
    private boolean transferOneItem(Inventory source, int sourceSlot, ItemStack sourceStack, Inventory destination) {
        // The copy is sized to 1 so the source stack is decremented only after addItem reports
        // nothing left over.
        ItemStack toMove = sourceStack.clone();
        toMove.setAmount(1);
        // A furnace is fed through the one slot that the hopper's face reaches, where canFit
        // found room.
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        if (destination instanceof FurnaceInventory) {
            int slot = furnaceSlot(source, toMove);
            ItemStack there = destination.getItem(slot);
            if (there != null) toMove.setAmount(there.getAmount() + 1);
            destination.setItem(slot, toMove);
        } else {
            leftover = destination.addItem(toMove);
        }

        if (leftover.isEmpty()) {
            int newAmount = sourceStack.getAmount() - 1;
            if (newAmount <= 0) {
                // When the last item is taken, the slot is cleared rather than left holding an
                // amount of 0.
                source.setItem(sourceSlot, null);
            } else {
                sourceStack.setAmount(newAmount);
                // The slot is written back with setItem rather than relying on the amount change
                // alone.
                source.setItem(sourceSlot, sourceStack);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks if an item can fit in the destination inventory: either an empty slot
     * or a similar stack that is not full. A filtered destination must also accept the item,
     * and a furnace has room only in the slot that the source hopper feeds.
     */
    private boolean canFit(Inventory source, Inventory destination, ItemStack toAdd) {
        InventoryHolder holder = destination.getHolder();
        FilterData destData = holder instanceof Hopper hopper
                ? plugin.getHopperDataManager().getFilterData(hopper.getLocation())
                : holder instanceof HopperMinecart cart ? plugin.getHopperDataManager().getFilterData(cart) : null;
        if (destData != null && destData.getMode() != FilterData.Mode.NONE && !destData.matches(toAdd)) return false;
        if (destination instanceof FurnaceInventory) {
            int slot = furnaceSlot(source, toAdd);
            ItemStack is = slot < 0 ? null : destination.getItem(slot);
            return slot >= 0 && (is == null || (is.isSimilar(toAdd) && is.getAmount() < is.getMaxStackSize()));
        }
        // Any empty slot counts as room. Otherwise a stack that isSimilar (same item apart from
        // amount) and is below its max stack size counts as room.
        if (destination.firstEmpty() != -1) return true;
        for (ItemStack is : destination.getStorageContents()) {
            if (is == null) continue;
            if (is.isSimilar(toAdd) && is.getAmount() < is.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a hopper below may take the slot's item, as the game allows: from a furnace only the
     * result, or an emptied bucket from the fuel slot; from a brewing stand only the bottles.
     */
    private boolean canTake(Inventory source, int slot, ItemStack is) {
        if (source instanceof FurnaceInventory) return slot == 2 || (slot == 1 && is.getType() == Material.BUCKET);
        return !(source instanceof BrewerInventory) || slot < 3;
    }

    /**
     * The furnace slot that a pushing hopper feeds by the face it points at: from above the
     * smelting slot (0), from a side the fuel slot (1), which takes fuel alone; -1 when none does.
     */
    private int furnaceSlot(Inventory source, ItemStack item) {
        if (source.getHolder() instanceof Hopper hopper
                && ((Directional) hopper.getBlockData()).getFacing() == BlockFace.DOWN) return 0;
        return item.getType().isFuel() ? 1 : -1;
    }

    /**
     * Schedules a reset of the hopper cooldown to the effective speed interval.
     */
    private void scheduleSpeedReset(Location loc, boolean isMinecart, HopperMinecart cart, FilterData data) {
        int interval = plugin.getHopperEngine().getEffectiveInterval(loc, isMinecart, data);

        if (isMinecart && cart != null) {
            plugin.getHopperEngine().scheduleMinecartCooldownReset(cart, interval);
            // The last-transfer time is recorded only for minecarts, keyed by UUID.
            minecartLastTransferMs.put(cart.getUniqueId(), System.currentTimeMillis());
        } else if (loc != null) {
            plugin.getHopperEngine().scheduleBlockCooldownReset(loc, interval);
        }
    }

    /**
     * Entries leave the map only through this call.
     */
    public void removeMinecartTracking(UUID cartId) {
        minecartLastTransferMs.remove(cartId);
    }
}
