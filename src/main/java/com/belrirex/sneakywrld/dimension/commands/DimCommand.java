/*
 * Routes /dim input to the registered subcommands. The constructor fills an ordered map keyed by
 * lowercase name. onCommand treats no arguments or "help" as a request for help, runs a player's
 * queued action on "confirm", maps "about" to "version", and otherwise looks up the subcommand,
 * checks its permission and passes the remaining arguments. Tab completion offers first words the
 * sender is allowed to use and hands later words to the matched subcommand. The world manager owns
 * the queue of pending confirmations.
 */
package com.belrirex.sneakywrld.dimension.commands;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.sub.CreateCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.DeleteCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.GameruleCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.GeneratorsCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.GuiCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.ImportCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.InfoCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.ListCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.LoadCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.MigrateCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.ModifyCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.PortalCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.PurgeCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.RegenCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.SetSpawnCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.SpawnCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.TpCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.UnloadCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.VersionCommand;
import com.belrirex.sneakywrld.dimension.commands.sub.WhoCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.WorldManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * Dispatches /dim to its subcommands. "help", "confirm" and "about" are handled here and are not
 * subcommands of their own.
 */
public class DimCommand implements TabExecutor {

    private final DimensionPlugin plugin;
    /** Keyed by lowercase name; insertion order is the order shown in help. */
    private final Map<String, SubCommand> subCommands = new LinkedHashMap<>();

    public DimCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
        register(new ListCommand(plugin));
        register(new InfoCommand(plugin));
        register(new WhoCommand(plugin));
        register(new TpCommand(plugin));
        register(new SpawnCommand(plugin));
        register(new CreateCommand(plugin));
        register(new ImportCommand(plugin));
        register(new LoadCommand(plugin));
        register(new UnloadCommand(plugin));
        register(new DeleteCommand(plugin));
        register(new RegenCommand(plugin));
        register(new ModifyCommand(plugin));
        register(new SetSpawnCommand(plugin));
        register(new GameruleCommand(plugin));
        register(new PurgeCommand(plugin));
        register(new PortalCommand(plugin));
        register(new GuiCommand(plugin));
        register(new GeneratorsCommand(plugin));
        register(new MigrateCommand(plugin));
        register(new VersionCommand(plugin));
    }

    private void register(SubCommand sub) {
        // A second registration under the same name replaces the first one's object but keeps the
        // first one's place in the help order, because re-putting a key in a LinkedHashMap does
        // not move it.
        subCommands.put(sub.getName().toLowerCase(), sub);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        // The length check comes first, so args[0] is only read when at least one argument exists.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender, msg);
            return true;
        }

        // Lowercasing makes the lookup case-insensitive; for example "/dim TP" finds the entry
        // stored as "tp".
        String name = args[0].toLowerCase();

        if (name.equals("confirm")) {
            // Pending actions are keyed by player UUID, so the console and command blocks get the
            // player-only message.
            if (!(sender instanceof Player player)) { sender.sendMessage(msg.get("player-only")); return true; }
            // Consuming removes the action, so a second confirm finds nothing.
            WorldManagerImpl.PendingAction pending = plugin.getWorldManager().consumePendingAction(player.getUniqueId());
            if (pending != null) {
                // The queued action runs right away on the thread that is handling this command.
                pending.action().run();
            } else {
                sender.sendMessage(msg.get("confirm-none"));
            }
            return true;
        }

        // "about" is an alias of version and goes through the same permission check.
        if (name.equals("about")) name = "version";

        SubCommand sub = subCommands.get(name);
        if (sub == null) {
            // The error repeats the word exactly as typed, not the lowercased form.
            sender.sendMessage(msg.get("unknown-command", "command", args[0]));
            return true;
        }
        if (!sender.hasPermission(sub.getPermission())) {
            sender.sendMessage(msg.get("no-permission"));
            return true;
        }
        // Strips the subcommand word, so ["tp", "world"] arrives as ["world"] and ["list"] arrives
        // as an empty array.
        sub.execute(sender, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    /** Lists only the subcommands the sender has permission for. */
    private void sendHelp(CommandSender sender, MessagesConfig msg) {
        sender.sendMessage(msg.get("help-header"));
        for (SubCommand sub : subCommands.values()) {
            if (!sender.hasPermission(sub.getPermission())) continue;
            sender.sendMessage(msg.get("help-entry", "usage", sub.getUsage(), "description", sub.getDescription()));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            List<String> names = new ArrayList<>();
            for (SubCommand sub : subCommands.values()) {
                if (sender.hasPermission(sub.getPermission())) names.add(sub.getName());
            }
            // Help and confirm are offered to every sender, since they are not in the map and have
            // no permission of their own.
            names.add("help");
            names.add("confirm");
            // The version entry is always registered in the constructor, so this get is never
            // null; about is offered only to senders who may run version.
            if (sender.hasPermission(subCommands.get("version").getPermission())) names.add("about");
            // Keeps names that start with the typed prefix; with input "c", for example, create
            // and confirm stay.
            names.removeIf(n -> !n.startsWith(input));
            return names;
        }
        if (args.length > 1) {
            // Only real map keys match here, so "about", "help" and "confirm" get no further
            // completions and fall through to the empty list.
            SubCommand sub = subCommands.get(args[0].toLowerCase());
            if (sub != null && sender.hasPermission(sub.getPermission())) {
                return sub.tabComplete(sender, Arrays.copyOfRange(args, 1, args.length));
            }
        }
        return List.of();
    }
}
