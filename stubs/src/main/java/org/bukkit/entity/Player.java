// Stand-in for the Paper server API, written for this plug-in: not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An online player. What the player would see on screen (opened views, chat, sounds) is printed to
 * the console and kept in {@link #getMessages()} and {@link #getSounds()}. The public methods under
 * "the game's side" are what the player does; each fires its event and, when it is not cancelled,
 * does what the game does.
 */
public class Player extends Entity {

    private final Server server;
    private final String name;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    /** The view that is open when no other is: the player's own crafting grid and inventory. */
    private final InventoryView ownView;
    private InventoryView openView;
    private ItemStack cursor = new ItemStack(Material.AIR);
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public Player(Server server, String name, Location location, Set<String> permissions) {
        super(location);
        this.server = server;
        this.name = name;
        this.permissions = permissions;
        ownView = new InventoryView(new Inventory(null, 5, Component.text("Crafting")), inventory, this);
        openView = ownView;
    }

    public String getName() { return name; }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[chat to " + name + "] " + message.replaceAll("§.", ""));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        System.out.println("[sound to " + name + "] " + sound);
    }

    public PlayerInventory getInventory() { return inventory; }

    public ItemStack getItemOnCursor() { return cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item == null ? new ItemStack(Material.AIR) : item; }

    /** Opens a view of the inventory over the player's own, closing the one open before. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(top, inventory, this);
        System.out.println("[screen of " + name + "] " + plain(top.title()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            String label = meta != null && meta.displayName() != null ? " \"" + plain(meta.displayName()) + "\"" : "";
            System.out.println("  slot " + slot + ": " + item.getType() + " x" + item.getAmount() + label);
            if (meta != null && meta.lore() != null) meta.lore().forEach(line -> System.out.println("      " + plain(line)));
        }
        return openView;
    }

    /** Never null: the player's own view when nothing else is open. */
    public InventoryView getOpenInventory() { return openView; }

    public void closeInventory() {
        if (openView == ownView) return;
        openView = ownView;
        server.getPluginManager().callEvent(new InventoryCloseEvent());
    }

    public List<String> getMessages() { return messages; }

    public List<Sound> getSounds() { return sounds; }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    // ── The game's side ───────────────────────────────────────────────────────

    /** Right-clicks the block with the main hand; uncancelled, a block with an inventory opens it. */
    public PlayerInteractEvent rightClick(Block block) {
        ItemStack hand = inventory.getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK,
                hand.getType().isAir() ? null : hand, block, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && block.getState() instanceof InventoryHolder holder) {
            openInventory(holder.getInventory());
        }
        return event;
    }

    /** Right-clicks the entity with the main hand; uncancelled, an entity with an inventory opens it. */
    public PlayerInteractEntityEvent rightClick(Entity entity) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(this, entity, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && entity instanceof InventoryHolder holder) {
            openInventory(holder.getInventory());
        }
        return event;
    }

    /**
     * Clicks a raw slot of the open view. Uncancelled, a plain click swaps the slot with the cursor
     * and a shift-click moves the slot's stack into the view's other inventory.
     */
    public InventoryClickEvent click(int rawSlot, boolean shift) {
        InventoryView view = openView;
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, shift,
                shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.SWAP_WITH_CURSOR);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;
        ItemStack current = view.getItem(rawSlot);
        if (!shift) {
            view.setItem(rawSlot, cursor.getType().isAir() ? null : cursor);
            setItemOnCursor(current);
        } else if (current != null) {
            Inventory other = view.getInventory(rawSlot) == view.getTopInventory()
                    ? view.getBottomInventory() : view.getTopInventory();
            HashMap<Integer, ItemStack> leftover = other.addItem(current);
            view.setItem(rawSlot, leftover.get(0));
        }
        return event;
    }

    /**
     * Double-clicks a raw slot of the open view; uncancelled, stacks similar to the cursor's are
     * gathered onto it from every slot of the view, top inventory first, up to its max stack size.
     */
    public InventoryClickEvent doubleClick(int rawSlot) {
        InventoryView view = openView;
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, false, InventoryAction.COLLECT_TO_CURSOR);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || cursor.getType().isAir()) return event;
        int slots = view.getTopInventory().getSize() + view.getBottomInventory().getSize();
        for (int raw = 0; raw < slots && cursor.getAmount() < cursor.getMaxStackSize(); raw++) {
            ItemStack here = view.getItem(raw);
            if (here == null || !here.isSimilar(cursor)) continue;
            int moved = Math.min(here.getAmount(), cursor.getMaxStackSize() - cursor.getAmount());
            cursor.setAmount(cursor.getAmount() + moved);
            here.setAmount(here.getAmount() - moved);
            view.setItem(raw, here.getAmount() > 0 ? here : null);
        }
        return event;
    }

    /** Drags the cursor stack over raw slots; uncancelled, one item goes into each empty one. */
    public InventoryDragEvent drag(Set<Integer> rawSlots) {
        InventoryView view = openView;
        InventoryDragEvent event = new InventoryDragEvent(view, rawSlots);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;
        for (int rawSlot : rawSlots) {
            if (cursor.getType().isAir() || view.getItem(rawSlot) != null) continue;
            ItemStack one = cursor.clone();
            one.setAmount(1);
            view.setItem(rawSlot, one);
            cursor.setAmount(cursor.getAmount() - 1);
            if (cursor.getAmount() == 0) setItemOnCursor(null);
        }
        return event;
    }

    /** Breaks the block; uncancelled, it becomes air. */
    public BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) block.setType(Material.AIR);
        return event;
    }
}
