/*
 * Replies with a single version-info message built from the plugin's declared version, the
 * server's version string and the number of worlds the world manager tracks.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * /dim version — show plugin + server version info.
 *
 * <p>Handles /dim version; it takes no arguments and ignores any given.
 */
public class VersionCommand implements SubCommand {

    private final DimensionPlugin plugin;
    public VersionCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "version"; }
    @Override public String getPermission()  { return "dimension.version"; }
    @Override public String getUsage()       { return "/dim version"; }
    @Override public String getDescription() { return "Show plugin version and server info"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        // This counts every tracked world, loaded or not, so it can be higher than the number of
        // worlds players can reach.
        int worldCount = plugin.getWorldManager().getAllWorlds().size();
        sender.sendMessage(msg.get("version-info",
            "version", plugin.getDescription().getVersion(),
            "server",  plugin.getServer().getVersion(),
            "worlds",  String.valueOf(worldCount)));
    }

    /**
     * The command takes no arguments, so no suggestions are ever offered.
     */
    @Override public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
