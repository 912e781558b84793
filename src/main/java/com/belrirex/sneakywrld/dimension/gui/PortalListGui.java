/*
 * Lists every portal from the portal manager as a clickable icon in a six-row inventory, 45 to a
 * page, with a bottom bar for paging, starting portal creation and returning to the world list.
 * Each build copies the portal list, clamps the page, fills the content area and then lays the bar
 * over row 5. The paging buttons change the page field and rebuild. Clicking a portal opens its
 * PortalActionsGui.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.portal.DimensionPortal;
import com.belrirex.sneakywrld.dimension.portal.PortalManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Portal manager list GUI.
 */
public class PortalListGui extends BaseGui {

    private static final int CONTENT_SLOTS = 45;
    private int page = 0;

    public PortalListGui(DimensionPlugin plugin, Player player) {
        super(plugin, player, "<dark_aqua>Dimension <gray>— <white>Portal Manager", 6);
    }

    @Override
    public void build() {
        List<DimensionPortal> portals = new ArrayList<>(plugin.getPortalManager().getAllPortals());
        int total = portals.size();
        // Rounds up so a partial page counts as a page: 100 portals give ceil(100/45) = 3 pages,
        // and zero portals still give one page.
        int totalPages = Math.max(1, (int) Math.ceil(total / (double) CONTENT_SLOTS));
        // Clamps page into 0..totalPages-1, so if portals were removed between rebuilds the view
        // falls back to the last page that still exists.
        page = Math.max(0, Math.min(page, totalPages - 1));

        int start = page * CONTENT_SLOTS;
        int end = Math.min(start + CONTENT_SLOTS, total);

        for (int i = start; i < end; i++) {
            int slot = i - start;
            DimensionPortal portal = portals.get(i);

            Material mat = portal.isEnabled() ? Material.END_PORTAL_FRAME : Material.GRAY_WOOL;
            String status = portal.isEnabled() ? "<green>● Enabled" : "<red>○ Disabled";
            String dest = portal.getDestination().isEmpty() ? "<red>(none)" : "<yellow>" + portal.getDestination();

            ItemStack icon = item(mat,
                    (portal.isEnabled() ? "<green>" : "<gray>") + portal.getName(),
                    "<gray>World: <white>" + portal.getWorld(),
                    "<gray>Destination: " + dest,
                    "<gray>Size: <white>" + portal.getSizeString(),
                    status,
                    "",
                    "<yellow>Click to manage"
            );
            slot(slot, icon, e -> new PortalActionsGui(plugin, player, portal).open());
        }

        // Pads the rest of the content area: on index page 2 of 100 portals, 10 icons take slots
        // 0–9 and slots 10–44 get filler.
        for (int i = end - start; i < CONTENT_SLOTS; i++) fill(i);
        fillRow(5);

        if (page > 0) {
            // page is zero-based, so "Page " + page prints the one-based number of the previous
            // page, e.g. index 1 shows "Page 1 of 3".
            slot(45, item(Material.ARROW, "<yellow>◀ Previous Page", "<gray>Page " + page + " of " + totalPages),
                    e -> { page--; rebuild(); });
        }
        slot(48, item(Material.END_PORTAL_FRAME, "<green>✦ Create Portal",
                        "<gray>Use <yellow>/dim portal wand",
                        "<gray>to select a region, then click here"),
                e -> {
                    // The inventory is closed and the wand added to the player's inventory before
                    // wand mode is turned on for this player.
                    player.closeInventory();
                    player.sendMessage(plugin.getConfigManager().getMessages().get("portal-gui-create-hint"));
                    player.getInventory().addItem(PortalManager.createWand());
                    plugin.getPortalManager().enableWandMode(player);
                });
        slot(49, item(Material.COMPASS, "<aqua>World Manager", "<gray>Back to world list"),
                e -> new WorldListGui(plugin, player).open());

        if (page < totalPages - 1) {
            slot(53, item(Material.ARROW, "<yellow>Next Page ▶",
                            "<gray>Page " + (page + 2) + " of " + totalPages),
                    e -> { page++; rebuild(); });
        }
    }
}
