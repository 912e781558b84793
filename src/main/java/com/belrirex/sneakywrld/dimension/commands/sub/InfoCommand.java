/*
 * Handles the info subcommand, which shows the stored properties of one tracked world. The world
 * is the first argument, or the player sender's current world. Console senders with no argument
 * get the usage message. After a lookup in the world manager, one message line is sent per
 * property between a header and a footer. Values that need a live World or a stored spawn get
 * fallbacks.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.util.WorldUtil;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InfoCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public InfoCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "info";
    }

    @Override
    public String getPermission() {
        return "dimension.info";
    }

    @Override
    public String getUsage() {
        return "/dim info [world]";
    }

    @Override
    public String getDescription() {
        return "Show world information";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        String worldName;
        // An explicit name takes priority even when the sender is a player.
        if (args.length > 0) {
            worldName = args[0];
        } else if (sender instanceof Player player) {
            worldName = player.getWorld().getName();
        } else {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        // A player's current world may not be tracked, and then it is reported as not found like
        // any other name.
        DimensionWorld dw = plugin.getWorldManager().getWorld(worldName);
        if (dw == null) {
            sender.sendMessage(msg.get("world-not-found", "world", worldName));
            return;
        }

        // With no live World attached, the player count shows 0.
        int playerCount = dw.getWorld() != null ? dw.getWorld().getPlayerCount() : 0;
        // Shows formatted x, y, z coordinates when a spawn location is stored, and "default"
        // otherwise.
        String spawnStr = dw.getSpawnLocation() != null
                ? WorldUtil.formatCoords(
                dw.getSpawnLocation().getX(),
                dw.getSpawnLocation().getY(),
                dw.getSpawnLocation().getZ())
                : "default";

        // The header shows getAlias, while the alias line shows the raw alias or "(none)" when it
        // is empty.
        sender.sendMessage(msg.get("info-header", "world", dw.getAlias()));
        sender.sendMessage(msg.get("info-alias", "value", dw.getRawAlias().isEmpty() ? "(none)" : dw.getRawAlias()));
        sender.sendMessage(msg.get("info-environment", "value", WorldUtil.environmentName(dw.getEnvironment())));
        // An empty generator string is shown as "vanilla".
        sender.sendMessage(msg.get("info-generator", "value", dw.getGenerator().isEmpty() ? "vanilla" : dw.getGenerator()));
        sender.sendMessage(msg.get("info-seed", "value", String.valueOf(dw.getSeed())));
        // Game mode and difficulty are shown by their enum constant names.
        sender.sendMessage(msg.get("info-gamemode", "value", dw.getGameMode().name()));
        sender.sendMessage(msg.get("info-difficulty", "value", dw.getDifficulty().name()));
        sender.sendMessage(msg.get("info-pvp", "value", dw.isPvp() ? "enabled" : "disabled"));
        sender.sendMessage(msg.get("info-animals", "value", dw.isAnimals() ? "enabled" : "disabled"));
        sender.sendMessage(msg.get("info-monsters", "value", dw.isMonsters() ? "enabled" : "disabled"));
        sender.sendMessage(msg.get("info-players", "value", String.valueOf(playerCount)));
        sender.sendMessage(msg.get("info-spawn", "value", spawnStr));
        sender.sendMessage(msg.get("info-footer"));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Completes tracked world names by case-insensitive prefix.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                    .map(DimensionWorld::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }
        return List.of();
    }
}
