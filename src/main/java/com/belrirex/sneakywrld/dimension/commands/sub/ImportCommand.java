/*
 * Handles the import subcommand, which starts tracking an existing world folder. It needs the
 * folder to exist and the name not to be tracked yet. The environment comes from the second
 * argument, and the generator only from a flag given later. importWorld reports the result through
 * a callback, where null means failure.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.util.WorldUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class ImportCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public ImportCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName() { return "import"; }
    @Override public String getPermission() { return "dimension.import"; }
    @Override public String getUsage() { return "/dim import <name> [environment] [--generator <gen>]"; }
    @Override public String getDescription() { return "Import an existing world folder"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        if (args.length < 1) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String name = args[0];

        // A missing folder sends the same failure message as a failed import.
        if (!WorldUtil.worldFolderExists(name)) {
            sender.sendMessage(msg.get("world-import-failed", "world", name));
            return;
        }

        if (plugin.getWorldManager().isTracked(name)) {
            sender.sendMessage(msg.get("world-already-exists", "world", name));
            return;
        }

        // args[1] is always read as the environment when present; option flags are only looked for
        // from index 2 on.
        World.Environment env = args.length > 1 ? WorldUtil.parseEnvironment(args[1]) : World.Environment.NORMAL;
        String generator = "";
        for (int i = 2; i < args.length; i++) {
            // A flag with no following token is ignored, and when the flag repeats the last value
            // wins.
            if ((args[i].equalsIgnoreCase("--generator") || args[i].equalsIgnoreCase("-g")) && i + 1 < args.length) {
                generator = args[++i];
            }
        }

        sender.sendMessage(msg.get("world-importing", "world", name));

        plugin.getWorldManager().importWorld(name, env, generator, created -> {
            if (created != null) {
                sender.sendMessage(msg.get("world-imported", "world", name));
            } else {
                sender.sendMessage(msg.get("world-import-failed", "world", name));
            }
        });
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Only the environment position gets suggestions, and they are not filtered by the typed
        // prefix.
        if (args.length == 2) {
            return Arrays.asList("normal", "nether", "end");
        }
        return List.of();
    }
}
