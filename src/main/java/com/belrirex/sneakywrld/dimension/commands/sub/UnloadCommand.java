/*
 * Unloads one tracked, loaded world through the world manager. The command rejects a missing
 * argument, an unknown name and a world that is not loaded, each with its own message. It
 * announces the unload, then passes true and a callback to unloadWorld. The callback reports
 * whether the unload succeeded. Tab completion offers loaded world names for the first argument
 * only.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;

/**
 * /dim unload <world> — unload a loaded world.
 *
 * <p>Handles /dim unload for one tracked world that is currently loaded.
 */
public class UnloadCommand implements SubCommand {

    private final DimensionPlugin plugin;
    public UnloadCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "unload"; }
    @Override public String getPermission()  { return "dimension.unload"; }
    @Override public String getUsage()       { return "/dim unload <world>"; }
    @Override public String getDescription() { return "Unload a loaded world"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        // Only the first argument is read, and any extra arguments are ignored.
        if (args.length < 1) { sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage())); return; }
        String name = args[0];
        DimensionWorld dw = plugin.getWorldManager().getWorld(name);
        if (dw == null) { sender.sendMessage(msg.get("world-not-found", "world", name)); return; }
        // A tracked world that is not loaded is stopped here, so unloadWorld is only called for a
        // loaded world.
        if (!dw.isLoaded()) { sender.sendMessage(msg.get("world-not-loaded", "world", name)); return; }
        // The unloading notice is sent before the unload starts, so the sender sees it even when
        // the callback later reports failure.
        sender.sendMessage(msg.get("world-unloading", "world", name));
        // The sender's final message depends only on the boolean the world manager passes to this
        // callback.
        plugin.getWorldManager().unloadWorld(name, true, success -> {
            if (success) sender.sendMessage(msg.get("world-unloaded", "world", name));
            else         sender.sendMessage(msg.get("world-unload-failed", "world", name));
        });
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                .filter(DimensionWorld::isLoaded).map(DimensionWorld::getName)
                .filter(n -> n.toLowerCase().startsWith(input))
                .collect(Collectors.toList());
        }
        return List.of();
    }
}
