/*
 * Removes non-player entities from a loaded Dimension world, either of one EntityType or of every
 * type when "all" is given. The world and type are checked on the calling thread. The entity list
 * is then scanned in a global-region task that schedules each removal on that entity's own
 * scheduler. The reported count is the number of removals scheduled, sent when the scan ends
 * rather than when the removals finish.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * /dim purge &lt;world&gt; &lt;entitytype|all&gt; — remove entities from a world.
 */
public class PurgeCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public PurgeCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "purge"; }
    @Override public String getPermission()  { return "dimension.purge"; }
    @Override public String getUsage()       { return "/dim purge <world> <entitytype|all>"; }
    @Override public String getDescription() { return "Remove entities from a world"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        // Both the world and the type argument are required.
        if (args.length < 2) { sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage())); return; }

        String worldName  = args[0];
        String typeStr    = args[1];

        DimensionWorld dw = plugin.getWorldManager().getWorld(worldName);
        // The world must be known to the world manager, marked loaded, and backed by a live Bukkit
        // World.
        if (dw == null || !dw.isLoaded() || dw.getWorld() == null) {
            sender.sendMessage(msg.get("world-not-loaded", "world", worldName)); return;
        }

        World world = dw.getWorld();
        EntityType type = null;
        boolean purgeAll = typeStr.equalsIgnoreCase("all");

        if (!purgeAll) {
            // The type is upper-cased before lookup, so "zombie" finds ZOMBIE; a name with no
            // matching constant gets the invalid-type reply.
            try { type = EntityType.valueOf(typeStr.toUpperCase()); }
            catch (IllegalArgumentException e) {
                sender.sendMessage(msg.get("purge-invalid-type", "type", typeStr));
                return;
            }
        }

        // An effectively final copy is needed for the lambda; null here means every type.
        EntityType finalType = type;
        // The entity list is read on the global region, not off-thread.
        FoliaScheduler.runGlobal(plugin, t -> {
            int count = 0;
            for (Entity entity : world.getEntities()) {
                // Players are skipped even with "all".
                if (entity instanceof Player) continue;
                if (finalType != null && entity.getType() != finalType) continue;
                FoliaScheduler.runForEntity(plugin, entity, st -> entity.remove(), null);
                count++;
            }
            sender.sendMessage(msg.get("purge-complete",
                    "count", String.valueOf(count),
                    "type", typeStr,
                    "world", worldName));
        });
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                    .filter(DimensionWorld::isLoaded)
                    .map(DimensionWorld::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            String input = args[1].toUpperCase();
            List<String> list = Arrays.stream(EntityType.values())
                    .map(Enum::name)
                    .filter(n -> n.startsWith(input))
                    .collect(Collectors.toList());
            // "all" is put first whatever the player has typed so far, ahead of the type names
            // matching the upper-cased prefix.
            list.add(0, "all");
            return list;
        }
        return List.of();
    }
}
