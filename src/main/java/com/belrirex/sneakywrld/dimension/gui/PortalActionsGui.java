/*
 * Edits one portal in place. Each control changes a field on the shared DimensionPortal and then
 * calls saveAsync on the portals config. Toggles rebuild the same inventory. Text edits go through
 * GuiManager's chat prompt, which closes the inventory, so their callbacks open a fresh instance
 * instead. Teleport runs the portal tp command as the player, and delete passes through a
 * ConfirmGui before the portal is removed by name and the list is shown.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.portal.DimensionPortal;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * 4-row inventory for managing a single {@link DimensionPortal}.
 *
 * <pre>
 * Row 0: border, info item at slot 4
 *
 * Row 1 slots:
 *  10:  [Teleport Here]  — run this portal's teleport command (close GUI first)
 *  12:  [Enabled]        — toggle portal.isEnabled
 *  14:  [Destination]    — chat prompt
 *  16:  [Permission]     — chat prompt
 *
 * Row 2 slots:
 *  19:  [Safe Teleport]  — toggle portal.isSafe
 *  21:  [Fee]            — chat prompt (numeric; requires Vault)
 *  23:  [Delete Portal]  — confirm dialog (red)
 *
 * Row 3: border
 *  27:  [← Back]         — return to PortalListGui
 * </pre>
 */
public class PortalActionsGui extends BaseGui {

    private final DimensionPortal portal;

    public PortalActionsGui(DimensionPlugin plugin, Player player, DimensionPortal portal) {
        super(plugin, player, "<dark_aqua>Portal: <yellow>" + portal.getName(), 4);
        this.portal = portal;
    }

    @Override
    public void build() {
        // Only the top and bottom rows get panes. The unused slots in rows 1 and 2 hold no item
        // and no handler, so handleClick finds nothing there.
        fillRow(0);
        fillRow(3);

        // ── Center info ──────────────────────────────────────────────────────
        slot(4, item(Material.END_PORTAL_FRAME,
                "<aqua><bold>" + portal.getName(),
                "<gray>World: <white>" + portal.getWorld(),
                "<gray>Size: <white>" + portal.getSizeString(),
                "<gray>Destination: <yellow>" + (portal.getDestination().isEmpty() ? "(none)" : portal.getDestination()),
                "<gray>Status: " + (portal.isEnabled() ? "<green>Enabled" : "<red>Disabled")));

        // ── ROW 1: Teleport / Enabled / Destination / Permission ─────────────

        slot(10, item(Material.ENDER_PEARL, "<green>Teleport Here",
                "<gray>Teleport to this portal's destination"), e -> {
            // The command runs as this player with the portal name appended; for example, a portal
            // named hub gives dim portal tp hub.
            player.closeInventory();
            player.performCommand("dim portal tp " + portal.getName());
        });

        slot(12, toggleItem("<white>Portal Active", portal.isEnabled()), e -> {
            // Flips the flag, saves, then rebuilds, so the dye, the status line and the info item
            // at slot 4 all re-read isEnabled.
            portal.setEnabled(!portal.isEnabled());
            plugin.getPortalManager().getPortalsConfig().saveAsync();
            rebuild();
        });

        slot(14, inputItem(Material.ENDER_EYE, "<yellow>Destination",
                portal.getDestination().isEmpty() ? "<red>(none)" : portal.getDestination()), e ->
                plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter destination <gray>(e.g. <white>w:world<gray>, <white>a:hub<gray>, <white>e:world:x:y:z<gray>):",
                        input -> {
                            // The reply is stored as typed, without going through
                            // DestinationParser. A reply of cancel never reaches this callback,
                            // because GuiManager drops it.
                            portal.setDestination(input);
                            plugin.getPortalManager().getPortalsConfig().saveAsync();
                            // A new instance is opened because promptInput already closed the
                            // inventory, and rebuild would not reopen it.
                            new PortalActionsGui(plugin, player, portal).open();
                        }));

        slot(16, inputItem(Material.IRON_BARS, "<yellow>Permission",
                portal.getPermission().isEmpty() ? "<gray>(everyone)" : portal.getPermission()), e ->
                plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter permission node <gray>(or <white>none<gray> to allow everyone):",
                        input -> {
                            // Typing none, in any letter case, clears the node to an empty string,
                            // which the button then shows as (everyone).
                            portal.setPermission(input.equalsIgnoreCase("none") ? "" : input);
                            plugin.getPortalManager().getPortalsConfig().saveAsync();
                            new PortalActionsGui(plugin, player, portal).open();
                        }));

        // ── ROW 2: Safe / Fee / Delete ──────────────────────────────────────

        slot(19, toggleItem("<white>Safe Teleport", portal.isSafe()), e -> {
            // Uses the same flip, save and rebuild sequence as the active toggle.
            portal.setSafe(!portal.isSafe());
            plugin.getPortalManager().getPortalsConfig().saveAsync();
            rebuild();
        });

        slot(21, inputItem(Material.GOLD_NUGGET, "<yellow>Entry Fee",
                portal.getFee() > 0 ? "<white>" + portal.getFee() : "<gray>(free)"), e ->
                plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter fee amount <gray>(0 for free, requires Vault):",
                        input -> {
                            try {
                                // Non-numeric input such as 5g throws before setFee, so the fee is
                                // unchanged and nothing is saved, but the GUI still reopens.
                                // Values of 0 or below display as (free).
                                portal.setFee(Double.parseDouble(input));
                                plugin.getPortalManager().getPortalsConfig().saveAsync();
                            } catch (NumberFormatException ignored) {}
                            new PortalActionsGui(plugin, player, portal).open();
                        }));

        slot(23, item(Material.TNT, "<red>Delete Portal",
                "<gray>Permanently remove this portal",
                "<dark_red>This cannot be undone"), e ->
                new ConfirmGui(plugin, player, "Delete portal " + portal.getName() + "?",
                                "This portal will be permanently removed.",
                                () -> {
                                    // Runs only after ConfirmGui has closed the inventory. Removal
                                    // is keyed by portal name, then a new list view is opened.
                                    plugin.getPortalManager().removePortal(portal.getName());
                                    new PortalListGui(plugin, player).open();
                                })
                        .open());

        // ── ROW 3: Back ──────────────────────────────────────────────────────

        slot(27, item(Material.ARROW, "<gray>Back", "<gray>Return to portal list"),
                e -> new PortalListGui(plugin, player).open());
    }
}
