package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Abstract base class for all DimensionWorld GUIs.
 * Uses Adventure Component API throughout — no legacy § codes.
 * Titles and lore are built with MiniMessage.
 */
public abstract class BaseGui {

    protected static final MiniMessage MM = MiniMessage.miniMessage();

    /**
     * Shared single instance; every filler slot points at this one stack, so it must not be
     * mutated after the static block.
     */
    protected static final ItemStack FILLER;

    static {
        ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        // An empty display name hides the item's default name tooltip on hover.
        meta.displayName(Component.empty());
        pane.setItemMeta(meta);
        FILLER = pane;
    }

    protected final DimensionPlugin plugin;
    protected final Player player;
    protected final Inventory inventory;

    private final Map<Integer, Consumer<InventoryClickEvent>> handlers = new HashMap<>();

    /**
     * @param plugin          plugin instance
     * @param player          owning player
     * @param miniMessageTitle MiniMessage title string, e.g. "<aqua>World Manager"
     * @param rows            inventory rows (1-based count, multiplied by 9 for slot count)
     */
    protected BaseGui(DimensionPlugin plugin, Player player, String miniMessageTitle, int rows) {
        this.plugin = plugin;
        this.player = player;
        // Component title — no § needed
        this.inventory = Bukkit.createInventory(null, rows * 9, MM.deserialize(miniMessageTitle));
    }

    public abstract void build();

    /** Opens the GUI for the owning player and registers it with GuiManager. */
    public void open() {
        // Handlers and items are wiped before build() so slots left unused by this build cannot
        // keep a stale click action.
        handlers.clear();
        inventory.clear();
        build();
        player.openInventory(inventory);
        // Registered after openInventory; opening a new inventory can fire a close for the
        // previous GUI, and registering last keeps this GUI as the recorded one.
        plugin.getGuiManager().register(player, this);
    }

    /** Clears and rebuilds the inventory in place (e.g. after toggling a value). */
    public void rebuild() {
        // Same reset as open() but keeps the current inventory view, so the player sees the change
        // without the window closing and reopening.
        handlers.clear();
        inventory.clear();
        build();
        player.updateInventory();
    }

    /** Places {@code item} at {@code slot} and registers {@code handler} to fire on click. */
    protected void slot(int slot, ItemStack item, Consumer<InventoryClickEvent> handler) {
        inventory.setItem(slot, item);
        // A later call for the same slot replaces the earlier handler; the last registration wins.
        handlers.put(slot, handler);
    }

    /** Places a non-interactive item. */
    protected void slot(int slot, ItemStack item) {
        // Does not remove a handler already bound to this slot, so overwriting an interactive slot
        // this way leaves its old action live until the next rebuild.
        inventory.setItem(slot, item);
    }

    /** Places the filler glass pane at {@code slot}. */
    protected void fill(int slot) {
        inventory.setItem(slot, FILLER);
    }

    /** Fills an entire row with the filler pane. */
    protected void fillRow(int row) {
        // Row is 0-based; row 2 covers slots 18 to 26.
        int start = row * 9;
        for (int i = start; i < start + 9; i++) inventory.setItem(i, FILLER);
    }

    /** Fills the entire bottom row. */
    protected void fillBottom() {
        int size = inventory.getSize();
        // For a 4-row inventory (36 slots) this fills slots 27 to 35.
        for (int i = size - 9; i < size; i++) inventory.setItem(i, FILLER);
    }

    // ──────────────────────────────────────────────
    // Item factory helpers — MiniMessage names/lore
    // ──────────────────────────────────────────────

    /** Creates an item with a MiniMessage display name and MiniMessage lore lines. */
    protected static ItemStack item(Material mat, String mmName, List<String> lore) {
        ItemStack stack = new ItemStack(mat);
        ItemMeta meta = stack.getItemMeta();
        meta.displayName(MM.deserialize(mmName));
        // Lore is left unset when the list is empty rather than set to an empty list.
        if (!lore.isEmpty()) {
            meta.lore(lore.stream().map(MM::deserialize).collect(Collectors.toList()));
        }
        // Every item built here carries custom model data 1, which resource packs can key on.
        meta.setCustomModelData(1);
        stack.setItemMeta(meta);
        return stack;
    }

    /** Creates an item with MiniMessage display name and inline string lore lines. */
    protected static ItemStack item(Material mat, String mmName, String... lore) {
        return item(mat, mmName, Arrays.asList(lore));
    }

    /**
     * Creates a boolean toggle item.
     * Lime dye = enabled, gray dye = disabled. Status line is always first.
     */
    protected static ItemStack toggleItem(String mmLabel, boolean enabled, String... extraLoreMM) {
        Material mat = enabled ? Material.LIME_DYE : Material.GRAY_DYE;
        String statusLine = enabled ? "<green>✔ Enabled" : "<red>✗ Disabled";
        List<String> lore = new ArrayList<>();
        lore.add(statusLine);
        lore.addAll(Arrays.asList(extraLoreMM));
        return item(mat, mmLabel, lore);
    }

    /** Creates a cycle-value item. Shows current value and a click hint. */
    protected static ItemStack cycleItem(Material mat, String mmLabel, String currentMM) {
        return item(mat, mmLabel,
                "<gray>Current: " + currentMM,
                "<yellow>Click to change");
    }

    /** Creates an input item. Shows current value and a click-to-edit hint. */
    protected static ItemStack inputItem(Material mat, String mmLabel, String currentMM) {
        return item(mat, mmLabel,
                "<gray>Current: " + currentMM,
                "<yellow>Click to edit");
    }

    /**
     * Dispatches a click event to the handler registered for its raw slot.
     * @return true if a handler consumed the event
     */
    public boolean handleClick(InventoryClickEvent event) {
        // Keyed by raw slot, so clicks in the player's own inventory (raw slots past the GUI size)
        // never match a handler.
        Consumer<InventoryClickEvent> handler = handlers.get(event.getRawSlot());
        if (handler != null) {
            handler.accept(event);
            return true;
        }
        return false;
    }
}
