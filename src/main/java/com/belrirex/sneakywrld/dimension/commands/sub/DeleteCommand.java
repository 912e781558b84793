/*
 * Handles the delete subcommand, which removes a world the world manager knows by name. Players do
 * not delete at once: a pending action is registered under their UUID, holding the action name,
 * its arguments and a callback to doDelete, and they are told a confirmation is needed. Other
 * senders, such as the console, go straight to doDelete, which calls deleteWorld and reports the
 * boolean result.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.WorldManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DeleteCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public DeleteCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "delete";
    }

    @Override
    public String getPermission() {
        return "dimension.delete";
    }

    @Override
    public String getUsage() {
        return "/dim delete <world>";
    }

    @Override
    public String getDescription() {
        return "Delete a world permanently";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        if (args.length < 1) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String worldName = args[0];

        // A null result from getWorld means the manager does not know the name, so nothing is
        // queued or deleted.
        if (plugin.getWorldManager().getWorld(worldName) == null) {
            sender.sendMessage(msg.get("world-not-found", "world", worldName));
            return;
        }

        // Registering the pending action defers doDelete until that action is run, and the lambda
        // keeps the sender and world name for that later call.
        if (sender instanceof Player player) {
            plugin.getWorldManager().addPendingAction(
                    player.getUniqueId(),
                    new WorldManagerImpl.PendingAction(
                            "delete",
                            new String[]{worldName},
                            () -> doDelete(sender, worldName)
                    )
            );
            sender.sendMessage(msg.get("confirm-required"));
            return;
        }

        // Senders that are not players skip confirmation entirely.
        doDelete(sender, worldName);
    }

    /**
     * Fetches messages again because this can run later, through the pending action, rather than
     * during execute.
     */
    private void doDelete(CommandSender sender, String worldName) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        plugin.getWorldManager().deleteWorld(worldName, success -> {
            if (success) {
                sender.sendMessage(msg.get("world-deleted", "world", worldName));
            } else {
                sender.sendMessage(msg.get("world-delete-failed", "world", worldName));
            }
        });
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Names are matched by case-insensitive prefix, so typing "wo" suggests "World_nether".
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                    .map(w -> w.getName())
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }
        return List.of();
    }
}
