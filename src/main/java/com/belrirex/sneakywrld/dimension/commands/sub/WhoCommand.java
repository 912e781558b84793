/*
 * Lists the players in each world. The header goes first, then one line per world, then the
 * footer. A named world is looked up directly, while no argument means every tracked world that is
 * not hidden. A world without a Bukkit world instance is skipped silently. Each line shows the
 * world's alias, the player count and the names joined with commas.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /dim who [world] — list players in a world or all non-hidden worlds.
 *
 * <p>Handles /dim who. A named world is listed even if hidden; with no argument, hidden worlds
 * are left out.
 */
public class WhoCommand implements SubCommand {

    private final DimensionPlugin plugin;
    public WhoCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "who"; }
    @Override public String getPermission()  { return "dimension.who"; }
    @Override public String getUsage()       { return "/dim who [world]"; }
    @Override public String getDescription() { return "See who is in which world"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        // The header is sent before the lookup, so an unknown world name gives the header and the
        // error but no footer.
        sender.sendMessage(msg.get("who-header"));

        List<DimensionWorld> worlds;
        // Only the first argument is used, and a hidden world can be listed by naming it.
        if (args.length > 0) {
            DimensionWorld dw = plugin.getWorldManager().getWorld(args[0]);
            if (dw == null) { sender.sendMessage(msg.get("world-not-found", "world", args[0])); return; }
            worlds = List.of(dw);
        } else {
            worlds = plugin.getWorldManager().getAllWorlds().stream()
                .filter(w -> !w.isHidden()).collect(Collectors.toList());
        }

        for (DimensionWorld dw : worlds) {
            // A world with no Bukkit instance is left out without any message. A single named
            // world in that state therefore produces only the header and footer.
            if (dw.getWorld() == null) continue;
            List<Player> players = dw.getWorld().getPlayers();
            String playerList = players.stream().map(Player::getName)
                .collect(Collectors.joining(", "));
            // An empty world uses who-empty, with count 0 and an empty player list. For example,
            // two players named A and B give "A, B" and count 2.
            String key = players.isEmpty() ? "who-empty" : "who-entry";
            sender.sendMessage(msg.get(key,
                "world", dw.getAlias(),
                "count", String.valueOf(players.size()),
                "players", playerList));
        }

        sender.sendMessage(msg.get("who-footer"));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            // Only loaded worlds are suggested, although execute also accepts unloaded and hidden
            // names.
            return plugin.getWorldManager().getAllWorlds().stream()
                .filter(DimensionWorld::isLoaded).map(DimensionWorld::getName)
                .filter(n -> n.toLowerCase().startsWith(input))
                .collect(Collectors.toList());
        }
        return List.of();
    }
}
