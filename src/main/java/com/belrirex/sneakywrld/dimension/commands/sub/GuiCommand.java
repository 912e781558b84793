/*
 * Handles the gui subcommand, which opens the world list GUI for a player sender.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.gui.WorldListGui;

import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GuiCommand implements SubCommand {

    /**
     * One shared MiniMessage instance parses the fixed, tag-formatted text shown to non-player
     * senders.
     */
    private static final MiniMessage MM = MiniMessage.miniMessage();
    private final DimensionPlugin plugin;

    public GuiCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName() { return "gui"; }
    @Override public String getPermission() { return "dimension.gui"; }
    @Override public String getDescription() { return "Open the Dimension world manager GUI"; }
    @Override public String getUsage() { return "/dim gui"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // The GUI needs a Player, so other senders get a red error message instead.
        if (sender instanceof Player player) {
            new WorldListGui(plugin, player).open();
        } else {
            sender.sendMessage(MM.deserialize("<red>This command can only be used by players."));
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
