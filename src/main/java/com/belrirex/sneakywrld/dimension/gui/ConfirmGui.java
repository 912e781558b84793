/*
 * Shows a three-row yes/no dialog with the title and description rendered as MiniMessage on a
 * paper item in the centre. Only the confirm button runs the supplied action. The caller decides
 * what follows, for instance PortalActionsGui opens the portal list from inside onConfirm.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Generic yes/no confirmation dialog (3-row inventory).
 * Cancelling closes the inventory; confirming closes it and runs the action.
 */
public class ConfirmGui extends BaseGui {

    private final String title;
    private final String description;
    private final Runnable onConfirm;

    public ConfirmGui(DimensionPlugin plugin, Player player,
                      String title, String description, Runnable onConfirm) {
        super(plugin, player, "<dark_red>Confirm Action", 3);
        this.title = title;
        this.description = description;
        this.onConfirm = onConfirm;
    }

    @Override
    public void build() {
        // All 27 slots are filled first, so the three items placed afterwards overwrite their
        // panes.
        fillRow(0);
        fillRow(1);
        fillRow(2);

        slot(13, item(Material.PAPER, title, description));

        slot(11, item(Material.RED_CONCRETE, "<red>✗ Cancel", "<gray>Click to go back"),
                e -> player.closeInventory());

        slot(15, item(Material.LIME_CONCRETE, "<green>✔ Confirm", "<gray>Click to proceed"), e -> {
            // Closing before running means any GUI the action opens is not closed straight after.
            player.closeInventory();
            onConfirm.run();
        });
    }
}
