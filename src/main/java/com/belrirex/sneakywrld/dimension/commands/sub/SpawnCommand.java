/*
 * Teleports a player to the spawn point of a world tracked by the plugin's world manager. execute
 * picks the target and world name from the argument count and requires that world to be loaded.
 * When the target is changing worlds, it then checks access permission, the source world's
 * blacklist and the destination's player limit. The teleport runs through FoliaScheduler on the
 * target, using the tracked spawn or else the Bukkit world spawn. tabComplete offers loaded world
 * names that match the last argument.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /dim spawn. With no argument it uses the sender's current world, with one argument it
 * names a world for the sender, and with two it names another player and then a world, which needs
 * dimension.spawn.other.
 */
public class SpawnCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public SpawnCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "spawn"; }
    @Override public String getPermission()  { return "dimension.spawn.self"; }
    @Override public String getUsage()       { return "/dim spawn [player] [world]"; }
    @Override public String getDescription() { return "Teleport to a world's spawn"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        Player target;
        String worldName;

        // With no arguments the world is the one the sender stands in, so a world the world
        // manager does not track ends at the world-not-loaded message below.
        if (args.length == 0) {
            if (!(sender instanceof Player p)) { sender.sendMessage(msg.get("player-only")); return; }
            target = p;
            worldName = p.getWorld().getName();
        } else if (args.length == 1) {
            if (!(sender instanceof Player p)) { sender.sendMessage(msg.get("player-only")); return; }
            target = p;
            worldName = args[0];
        } else {
            if (!sender.hasPermission("dimension.spawn.other")) {
                sender.sendMessage(msg.get("no-permission")); return;
            }
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) { sender.sendMessage(msg.get("player-not-found", "player", args[0])); return; }
            worldName = args[1];
        }

        DimensionWorld dw = plugin.getWorldManager().getWorld(worldName);
        // The null check on getWorld matters because every later step calls dw.getWorld() without
        // checking it again.
        if (dw == null || !dw.isLoaded() || dw.getWorld() == null) {
            sender.sendMessage(msg.get("world-not-loaded", "world", worldName));
            return;
        }

        // A respawn inside the target's current world skips all three checks below, so a full or
        // blacklisted world still allows going back to its own spawn.
        if (!dw.getWorld().equals(target.getWorld())) {
            if (!target.hasPermission("dimension.access")
                    && !target.hasPermission("dimension.access." + dw.getName())) {
                sender.sendMessage(msg.get("teleport-no-access", "world", worldName));
                return;
            }
            // Blacklist check
            DimensionWorld fromWorld = plugin.getWorldManager().getWorld(target.getWorld());
            // The blacklist belongs to the world the target leaves and is matched against the
            // destination's name. A source world the manager does not track has no blacklist to
            // check.
            if (fromWorld != null && fromWorld.getWorldBlacklist().contains(dw.getName())) {
                sender.sendMessage(msg.get("teleport-blacklisted", "world", worldName));
                return;
            }
            // Player limit
            if (dw.getPlayerLimit() > 0
                    && dw.getWorld().getPlayerCount() >= dw.getPlayerLimit()) {
                // Reached only for a positive limit that is already met, e.g. limit 5 with 5
                // players present. A limit of 0 or below disables the check.
                sender.sendMessage(msg.get("teleport-player-limit", "world", worldName));
                return;
            }
        }

        // A tracked spawn location takes priority. Without one, the Bukkit world's own spawn is
        // used.
        Location spawn = dw.getSpawnLocation() != null
            ? dw.getSpawnLocation() : dw.getWorld().getSpawnLocation();

        // The target only hears of success, and only after teleportAsync completes with true. A
        // failed teleport sends nothing to anyone.
        FoliaScheduler.runForEntity(plugin, target, t ->
            target.teleportAsync(spawn).thenAccept(success -> {
                if (success) target.sendMessage(msg.get("spawn-teleport-self", "world", worldName));
            })
        , null);

        // This notice goes out right after the teleport is scheduled, without waiting for its
        // result.
        if (!sender.equals(target))
            sender.sendMessage(msg.get("spawn-teleport-other",
                "player", target.getName(), "world", worldName));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // The last argument is used in whatever position it is, so even the player slot is offered
        // world names. No arguments gives an empty prefix, which matches every loaded world.
        String input = args.length > 0 ? args[args.length - 1].toLowerCase() : "";
        return plugin.getWorldManager().getAllWorlds().stream()
            .filter(DimensionWorld::isLoaded).map(DimensionWorld::getName)
            .filter(n -> n.toLowerCase().startsWith(input)).collect(Collectors.toList());
    }
}
