/*
 * Handles the generators subcommand, which prints each name returned by
 * WorldUtil.getAvailableGenerators as a message line under a header.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.util.WorldUtil;

import java.util.List;

import org.bukkit.command.CommandSender;

public class GeneratorsCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public GeneratorsCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName() { return "generators"; }
    @Override public String getPermission() { return "dimension.generators"; }
    @Override public String getUsage() { return "/dim generators"; }
    @Override public String getDescription() { return "List available custom world generators"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        List<String> generators = WorldUtil.getAvailableGenerators();
        // An empty list gets a single message of its own and no header.
        if (generators.isEmpty()) {
            sender.sendMessage(msg.get("generators-none"));
            return;
        }
        sender.sendMessage(msg.get("generators-header"));
        // Each generator name is placed into the entry message's "generator" placeholder.
        generators.forEach(gen -> sender.sendMessage(msg.get("generators-entry", "generator", gen)));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
