/*
 * Tracks per-player portal wand state and point selections, both keyed by player UUID, and passes
 * every portal lookup and edit straight through to PortalsConfig. A wand is recognised by its
 * material together with custom model data 9991. createWand stamps that value and isWand checks
 * it. Selections are created lazily and are dropped singly or together with wand mode.
 */
package com.belrirex.sneakywrld.dimension.portal;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.config.PortalsConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Manages portal wand state per player and provides access to the portals config.
 */
public class PortalManager {

    /**
     * isWand also requires custom model data 9991, so an ordinary blaze rod does not count as a
     * wand.
     */
    public static final Material WAND_MATERIAL = Material.BLAZE_ROD;

    private final DimensionPlugin plugin;
    private final PortalsConfig portalsConfig;

    private final Map<UUID, PortalSelection> selections = new HashMap<>();
    /**
     * Only key presence matters: enableWandMode always stores true, and isInWandMode tests
     * containsKey, so disabling must remove the key.
     */
    private final Map<UUID, Boolean> wandMode = new HashMap<>();

    public PortalManager(DimensionPlugin plugin, PortalsConfig portalsConfig) {
        this.plugin = plugin;
        this.portalsConfig = portalsConfig;
    }

    // ── Wand item ────────────────────────────────────────────────────────────

    public static ItemStack createWand() {
        ItemStack wand = new ItemStack(WAND_MATERIAL);
        ItemMeta meta = wand.getItemMeta();

        meta.displayName(MiniMessage.miniMessage().deserialize(
            "<gold><bold>Portal Wand"));
        meta.lore(List.of(
            MiniMessage.miniMessage().deserialize("<yellow>Right-click <gray>→ Set <green>Pos 1"),
            MiniMessage.miniMessage().deserialize("<yellow>Left-click <gray>→ Set <green>Pos 2"),
            MiniMessage.miniMessage().deserialize("<dark_gray>Dimension Portal Tool")
        ));
        // isWand compares against the same literal 9991, so both places must change together.
        meta.setCustomModelData(9991);
        wand.setItemMeta(meta);
        return wand;
    }

    public static boolean isWand(ItemStack item) {
        // Returns false early for null or a different material, before any item meta is read.
        if (item == null || item.getType() != WAND_MATERIAL) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.hasCustomModelData()
            && meta.getCustomModelData() == 9991;
    }

    // ── Wand mode ────────────────────────────────────────────────────────────

    public void enableWandMode(Player player) {
        wandMode.put(player.getUniqueId(), true);
    }

    public void disableWandMode(Player player) {
        wandMode.remove(player.getUniqueId());
    }

    public boolean isInWandMode(Player player) {
        return wandMode.containsKey(player.getUniqueId());
    }

    // ── Selection management ─────────────────────────────────────────────────

    public PortalSelection getOrCreateSelection(Player player) {
        // The first call stores an empty PortalSelection, and later calls return that same object
        // until it is cleared.
        return selections.computeIfAbsent(player.getUniqueId(), k -> new PortalSelection());
    }

    public PortalSelection getSelection(Player player) {
        // Unlike getOrCreateSelection, this never creates an entry and returns null when the
        // player has none.
        return selections.get(player.getUniqueId());
    }

    public void clearSelection(Player player) {
        selections.remove(player.getUniqueId());
    }

    /**
     * Removes both the selection and the wand-mode flag, leaving the player with no per-player
     * state.
     */
    public void clearAll(Player player) {
        selections.remove(player.getUniqueId());
        wandMode.remove(player.getUniqueId());
    }

    // ── Portal management ────────────────────────────────────────────────────

    public DimensionPortal findAt(String world, double x, double y, double z) {
        // Lookup and matching are left entirely to PortalsConfig.
        return portalsConfig.findAt(world, x, y, z);
    }

    public DimensionPortal getPortal(String name) {
        return portalsConfig.getPortal(name);
    }

    public boolean hasPortal(String name) {
        return portalsConfig.hasPortal(name);
    }

    public Collection<DimensionPortal> getAllPortals() {
        return portalsConfig.getAllPortals();
    }

    public void addPortal(DimensionPortal portal) {
        portalsConfig.addPortal(portal);
    }

    public boolean removePortal(String name) {
        return portalsConfig.removePortal(name);
    }

    public PortalsConfig getPortalsConfig() {
        return portalsConfig;
    }
}
