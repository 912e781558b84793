/*
 * Main screen: pages all worlds from the WorldManager into the top five rows of a six-row
 * inventory, 45 per page, with navigation and shortcuts in the bottom row. Each build copies the
 * world list and clamps the page. It then draws one icon per world showing environment, gamemode,
 * player count and loaded state, fills the unused slots, and places the previous, create, about,
 * portals and next buttons. Clicking a world opens its WorldActionsGui.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Main paginated world list GUI (6 rows = 54 slots, content in slots 0–44).
 * <pre>
 * [ 0-44 ] world items (45 per page)
 * [ 45-53] bottom bar (prev, create, about, portals, next)
 * </pre>
 */
public class WorldListGui extends BaseGui {

    private static final String TITLE = "<dark_aqua>Dimension <gray>— <white>World Manager";
    private static final int CONTENT_SLOTS = 45; // 5 rows
    /**
     * Zero-based page index. It is kept across rebuilds, so the paging buttons only need to change
     * it before rebuilding.
     */
    private int page = 0;

    public WorldListGui(DimensionPlugin plugin, Player player) {
        super(plugin, player, TITLE, 6);
    }

    @Override
    public void build() {
        List<DimensionWorld> worlds = new ArrayList<>(plugin.getWorldManager().getAllWorlds());
        int totalWorlds = worlds.size();
        int totalPages = Math.max(1, (int) Math.ceil(totalWorlds / (double) CONTENT_SLOTS));
        // With 46 worlds there are 2 pages, so a stale page of 5 is clamped to 1. An empty list
        // still lands on page 0.
        page = Math.max(0, Math.min(page, totalPages - 1));

        int start = page * CONTENT_SLOTS;
        int end = Math.min(start + CONTENT_SLOTS, totalWorlds);

        // Populate world items
        for (int i = start; i < end; i++) {
            int slot = i - start;
            DimensionWorld dw = worlds.get(i);
            Material mat = worldMaterial(dw);
            String nameTag = dw.isLoaded() ? "<yellow>" + dw.getAlias() : "<gray>" + dw.getAlias();
            String envLine = "<gray>Environment: <white>" + dw.getEnvironment().name();
            String gmLine = "<gray>Gamemode: <white>" + dw.getGameMode().name();
            // A world without a live World, such as an unloaded one, reports 0 players.
            int playerCount = dw.getWorld() != null ? dw.getWorld().getPlayers().size() : 0;
            String playersLine = "<gray>Players: <white>" + playerCount;
            String statusLine = dw.isLoaded() ? "<green>● Loaded" : "<red>○ Unloaded";
            String hintLine = "<dark_gray>Click to manage";
            ItemStack worldItem = item(mat, nameTag, envLine, gmLine, playersLine, statusLine, hintLine);
            slot(slot, worldItem, e -> new WorldActionsGui(plugin, player, dw).open());
        }

        // Fill unused content slots
        for (int i = end - start; i < CONTENT_SLOTS; i++) {
            fill(i);
        }

        // Bottom bar (row 5 = slots 45–53)
        fillRow(5);

        // Previous page
        if (page > 0) {
            // page is zero-based, so the label shows the one-based number of the page before the
            // current one.
            slot(45, item(Material.ARROW, "<gray>← Previous Page",
                            "<yellow>Page " + page + " of " + totalPages),
                    e -> { page--; rebuild(); });
        }

        // Create world
        slot(48, item(Material.NETHER_STAR, "<green>Create World",
                        "<gray>Click to create a new world"),
                e -> plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter a name for the new world:",
                        name -> new CreateWorldGui(plugin, player, name).open()));

        // About
        slot(49, item(Material.BOOK, "<aqua>About",
                        "<gray>Plugin information"),
                e -> { player.closeInventory(); player.performCommand("dim about"); });

        // Portal manager
        slot(50, item(Material.END_PORTAL_FRAME, "<light_purple>Portal Manager",
                        "<gray>Manage named portals"),
                e -> new PortalListGui(plugin, player).open());

        // Next page
        if (page < totalPages - 1) {
            // page + 2 turns the zero-based index into the one-based number of the next page, e.g.
            // index 0 with three pages shows "Page 2 of 3".
            slot(53, item(Material.ARROW, "<gray>Next Page →",
                            "<yellow>Page " + (page + 2) + " of " + totalPages),
                    e -> { page++; rebuild(); });
        }
    }

    private static Material worldMaterial(DimensionWorld dw) {
        // Unloaded worlds show as grey wool whatever their environment. Loaded worlds use
        // netherrack, end stone or grass block by environment.
        if (!dw.isLoaded()) return Material.GRAY_WOOL;
        return switch (dw.getEnvironment()) {
            case NETHER  -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default      -> Material.GRASS_BLOCK;
        };
    }
}
