/*
 * Regenerates a Dimension world known to the world manager. A non-player sender such as the
 * console runs the regen at once. A player instead gets a pending action stored under their UUID,
 * which runs the same regen only when it is invoked later. The outcome arrives through a callback
 * that picks the reply.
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

/**
 * /dim regen &lt;world&gt; — destroy and regenerate a world.
 * Player senders must confirm first.
 */
public class RegenCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public RegenCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "regen"; }
    @Override public String getPermission()  { return "dimension.regen"; }
    @Override public String getUsage()       { return "/dim regen <world>"; }
    @Override public String getDescription() { return "Regenerate a world (WARNING: destroys all data)"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (args.length < 1) { sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage())); return; }
        String worldName = args[0];

        // Only existence is checked here, so unloaded worlds can also be regenerated.
        if (plugin.getWorldManager().getWorld(worldName) == null) {
            sender.sendMessage(msg.get("world-not-found", "world", worldName)); return;
        }

        if (sender instanceof Player player) {
            // The pending action captures the sender and world name, so it can run doRegen later,
            // after this method has returned.
            plugin.getWorldManager().addPendingAction(player.getUniqueId(),
                    new WorldManagerImpl.PendingAction(
                            "regen", new String[]{worldName}, () -> doRegen(sender, worldName)));
            sender.sendMessage(msg.get("confirm-required"));
        } else {
            doRegen(sender, worldName);
        }
    }

    private void doRegen(CommandSender sender, String worldName) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        sender.sendMessage(msg.get("world-regenerating", "world", worldName));
        // The callback's boolean picks the reply; a failure reuses the world-create-failed message
        // key.
        plugin.getWorldManager().regenWorld(worldName, success ->
                sender.sendMessage(msg.get(success ? "world-regenerated" : "world-create-failed", "world", worldName)));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Completes every known world, loaded or not, by case-insensitive prefix.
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
