/*
 * Teleports a player to a destination string parsed by DestinationParser. After choosing the
 * target and the string, world destinations must be loaded, and the target must pass the access
 * permission, the source blacklist and the player limit. A DimPlayerTeleportEvent then lets
 * listeners cancel the move, while other destination kinds skip these checks. The destination
 * resolves to a location for the target, and the teleport runs through FoliaScheduler, with its
 * outcome reported from the completion callback. tabComplete offers world names, plus online
 * player names in the first position for senders with dimension.tp.other.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.api.events.DimPlayerTeleportEvent;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.destination.Destination;
import com.belrirex.sneakywrld.dimension.destination.DestinationParser;
import com.belrirex.sneakywrld.dimension.destination.WorldDestination;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /dim tp [player] <destination> — teleport self or another player to a destination.
 *
 * <p>Handles /dim tp. A single argument is the sender's destination; with two, the first is a
 * player name and needs dimension.tp.other.
 */
public class TpCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public TpCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "tp"; }
    @Override public String getPermission()  { return "dimension.tp.self"; }
    @Override public String getUsage()       { return "/dim tp [player] <world|destination>"; }
    @Override public String getDescription() { return "Teleport to a world or destination"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        // Unlike /dim spawn, this command has no form without arguments, because a destination is
        // always required.
        if (args.length == 0) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        Player target;
        String destStr;

        // With exactly one argument the sender must be a player. Two or more arguments take the
        // player-and-destination form, and anything after the second is ignored.
        if (args.length == 1) {
            // /dim tp <dest> — target is self
            if (!(sender instanceof Player p)) {
                sender.sendMessage(msg.get("player-only")); return;
            }
            target = p;
            destStr = args[0];
        } else {
            // /dim tp <player> <dest>
            if (!sender.hasPermission("dimension.tp.other")) {
                sender.sendMessage(msg.get("no-permission")); return;
            }
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(msg.get("player-not-found", "player", args[0]));
                return;
            }
            destStr = args[1];
        }

        // Any string the parser rejects is reported as world-not-found, whatever kind of
        // destination it was meant to be.
        Optional<Destination> destOpt = DestinationParser.parse(destStr);
        if (destOpt.isEmpty()) {
            sender.sendMessage(msg.get("world-not-found", "world", destStr));
            return;
        }

        // Access check for world destinations
        if (destOpt.get() instanceof WorldDestination wd) {
            // An unknown world name and a known but unloaded world both give world-not-loaded.
            // Unlike /dim spawn, these checks run even if the target is already in that world.
            DimensionWorld dw = plugin.getWorldManager().getWorld(wd.getWorldName());
            if (dw == null || !dw.isLoaded()) {
                sender.sendMessage(msg.get("world-not-loaded", "world", wd.getWorldName()));
                return;
            }
            // Either the global dimension.access node or the per-world node, e.g.
            // dimension.access.nether for a world named nether, is enough.
            if (!target.hasPermission("dimension.access")
                    && !target.hasPermission("dimension.access." + wd.getWorldName())) {
                sender.sendMessage(msg.get("teleport-no-access", "world", wd.getWorldName()));
                return;
            }
            // Blacklist check
            DimensionWorld fromWorld = plugin.getWorldManager().getWorld(target.getWorld());
            // fromWorld stays null when the target's current world is untracked; the blacklist is
            // then skipped and the event below receives null as the source.
            if (fromWorld != null && fromWorld.getWorldBlacklist().contains(wd.getWorldName())) {
                sender.sendMessage(msg.get("teleport-blacklisted", "world", wd.getWorldName()));
                return;
            }
            // Player limit
            if (dw.getPlayerLimit() > 0 && dw.getWorld() != null
                    && dw.getWorld().getPlayerCount() >= dw.getPlayerLimit()) {
                // A positive limit that is already met refuses the move. When the DimensionWorld
                // has no Bukkit world, the limit is not checked at all.
                sender.sendMessage(msg.get("teleport-player-limit", "world", wd.getWorldName()));
                return;
            }
            // Fire event
            DimPlayerTeleportEvent event = new DimPlayerTeleportEvent(target, fromWorld, dw);
            Bukkit.getPluginManager().callEvent(event);
            // A listener's cancellation ends the command silently, and no message is sent to
            // either side.
            if (event.isCancelled()) return;
        }

        // Resolution depends on the target, e.g. its position. An empty result is reported with
        // the teleport-unsafe message before any teleport is tried.
        Optional<Location> locOpt = destOpt.get().resolve(target);
        if (locOpt.isEmpty()) {
            sender.sendMessage(msg.get("teleport-unsafe", "world", destStr));
            return;
        }

        // The messages are sent from the teleport's completion callback, not straight from
        // execute. On success the target is told, and so is the sender when it is someone else; on
        // failure only the sender is told.
        FoliaScheduler.runForEntity(plugin, target, t ->
            target.teleportAsync(locOpt.get()).thenAccept(success -> {
                if (success) {
                    target.sendMessage(msg.get("teleport-self", "world", destStr));
                    if (!sender.equals(target))
                        sender.sendMessage(msg.get("teleport-other",
                            "player", target.getName(), "world", destStr));
                } else {
                    sender.sendMessage(msg.get("teleport-unsafe", "world", destStr));
                }
            })
        , null);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // In the first position world names come first, followed by matching online player names
        // when the sender may teleport others.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            List<String> worlds = plugin.getWorldManager().getAllWorlds().stream()
                .filter(DimensionWorld::isLoaded)
                .map(DimensionWorld::getName)
                .filter(n -> n.toLowerCase().startsWith(input))
                .collect(Collectors.toList());
            if (sender.hasPermission("dimension.tp.other")) {
                Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .forEach(worlds::add);
            }
            return worlds;
        }
        // The second position is always a destination, so only loaded world names are offered.
        // Later positions get no suggestions.
        if (args.length == 2) {
            String input = args[1].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                .filter(DimensionWorld::isLoaded).map(DimensionWorld::getName)
                .filter(n -> n.toLowerCase().startsWith(input))
                .collect(Collectors.toList());
        }
        return List.of();
    }
}
