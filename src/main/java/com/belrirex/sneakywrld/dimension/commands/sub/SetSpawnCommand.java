package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /dim setspawn [world] — set the spawn location of a world.
 */
public class SetSpawnCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public SetSpawnCommand(DimensionPlugin plugin) { this.plugin = plugin; }

    @Override public String getName()        { return "setspawn"; }
    @Override public String getPermission()  { return "dimension.setspawn"; }
    @Override public String getUsage()       { return "/dim setspawn [world]"; }
    @Override public String getDescription() { return "Set the spawn of the current (or specified) world"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (!(sender instanceof Player player)) { sender.sendMessage(msg.get("player-only")); return; }

        // Without an argument the player's current world is used, and it must also be a registered
        // and loaded Dimension world.
        String worldName = args.length > 0 ? args[0] : player.getWorld().getName();
        DimensionWorld dw = plugin.getWorldManager().getWorld(worldName);
        if (dw == null || !dw.isLoaded()) {
            sender.sendMessage(msg.get("world-not-loaded", "world", worldName)); return;
        }

        // The spawn is stored on the Dimension record and, when a live World exists, on the Bukkit
        // world too, so both stay in agreement.
        // The player's coordinates are taken into the named world, which may not be the one they
        // stand in.
        Location spawn = player.getLocation();
        spawn.setWorld(dw.getWorld());
        dw.setSpawnLocation(spawn);
        if (dw.getWorld() != null) dw.getWorld().setSpawnLocation(spawn);

        // persist
        plugin.getConfigManager().getWorldsConfig().setWorld(dw);
        plugin.getConfigManager().getWorldsConfig().saveAsync();

        sender.sendMessage(msg.get("spawn-set", "world", worldName));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
