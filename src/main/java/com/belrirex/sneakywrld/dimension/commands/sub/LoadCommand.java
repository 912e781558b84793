/*
 * Handles the load subcommand: it checks that the named world is tracked by the world manager and
 * is not yet loaded, asks the world manager to load it, and reports the outcome to the sender
 * through a callback. Tab completion offers only tracked worlds that are currently unloaded.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;

public class LoadCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public LoadCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName()        { return "load"; }
    @Override public String getPermission()  { return "dimension.load"; }
    @Override public String getUsage()       { return "/dim load <world>"; }
    @Override public String getDescription() { return "Load an unloaded world"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        // args[0] is the world name, so an empty array gets the usage text instead of an index
        // error.
        if (args.length < 1) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String name = args[0];
        DimensionWorld dw = plugin.getWorldManager().getWorld(name);
        if (dw == null) {
            sender.sendMessage(msg.get("world-not-found", "world", name));
            return;
        }
        if (dw.isLoaded()) {
            sender.sendMessage(msg.get("world-already-loaded", "world", name));
            return;
        }

        // The loading notice is sent before the request because loadWorld does not return a
        // result; it reports through the callback, which sends either the loaded message or the
        // failed message.
        sender.sendMessage(msg.get("world-loading", "world", name));
        plugin.getWorldManager().loadWorld(name, success -> {
            if (success) {
                sender.sendMessage(msg.get("world-loaded", "world", name));
            } else {
                sender.sendMessage(msg.get("world-load-failed", "world", name));
            }
        });
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // Matching is a case-insensitive prefix test, so typing "NE" suggests an unloaded
            // world named "nether". Loaded worlds are left out because execute would refuse them.
            String input = args[0].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                    .filter(w -> !w.isLoaded())
                    .map(DimensionWorld::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }
        return List.of();
    }
}
