/*
 * Lists, resets or sets game rules on a live Bukkit World. Every action resolves its world through
 * resolveWorld, which takes a named tracked world that has a live World attached, or else the
 * sender's current world if the sender is a player. When resolveWorld returns null it has already
 * messaged the sender, so callers simply return. The set action picks a parser from the rule's
 * value type, and any exception it throws becomes an invalid-value message.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GameruleCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public GameruleCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "gamerule";
    }

    @Override
    public String getPermission() {
        return "dimension.gamerule";
    }

    @Override
    public String getUsage() {
        return "/dim gamerule <set|reset|list> [rule] [value] [world]";
    }

    @Override
    public String getDescription() {
        return "Manage world game rules";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        if (args.length < 1) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String action = args[0].toLowerCase();

        // For list the optional world is args[1]; for set and reset the world is args[3], after
        // the rule and value.
        if (action.equals("list")) {
            World world = resolveWorld(sender, (args.length > 1) ? args[1] : null);
            if (world == null) return;

            sender.sendMessage(msg.get("gamerule-list-header", "world", world.getName()));
            // Prints every GameRule the server defines, and String.valueOf turns a null value into
            // the text "null" instead of throwing.
            for (GameRule rule : GameRule.values()) {
                Object val = world.getGameRuleValue(rule);
                sender.sendMessage(msg.get("gamerule-list-entry",
                        "rule", rule.getName(),
                        "value", String.valueOf(val)));
            }
            return;
        }

        // Everything other than list needs at least a rule name.
        if (args.length < 2) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String ruleName = args[1];
        // getByName matches the exact rule name and returns null for unknown names.
        GameRule rule = GameRule.getByName(ruleName);
        if (rule == null) {
            sender.sendMessage(msg.get("gamerule-not-found", "rule", ruleName));
            return;
        }

        // For example "set keepInventory true world_nether" has four arguments, so the world is
        // args[3]; with fewer arguments the sender's own world is used.
        World world = resolveWorld(sender, (args.length > 3) ? args[3] : null);
        if (world == null) return;

        // Reset needs no value argument.
        if (action.equals("reset")) {
            resetGameRule(world, rule);
            sender.sendMessage(msg.get("gamerule-reset", "rule", ruleName, "world", world.getName()));
            return;
        }

        if (action.equals("set")) {
            if (args.length < 3) {
                sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
                return;
            }
            String value = args[2];
            // Integer.parseInt throws on text like "abc" and lands in the catch.
            // Boolean.parseBoolean never throws: any text other than "true", in any case, sets
            // false.
            try {
                setGameRule(world, rule, value);
                sender.sendMessage(msg.get("gamerule-set", "rule", ruleName, "value", value, "world", world.getName()));
            } catch (Exception e) {
                sender.sendMessage(msg.get("property-invalid-value", "value", value, "property", ruleName));
            }
        }
    }

    /**
     * The unchecked cast to T lets the raw GameRule take the default value; nothing changes when
     * the world reports no default.
     */
    @SuppressWarnings("unchecked")
    private <T> void resetGameRule(World world, GameRule rule) {
        T defaultValue = (T) world.getGameRuleDefault(rule);
        if (defaultValue != null) {
            world.setGameRule(rule, defaultValue);
        }
    }

    /**
     * Boolean and Integer rules are the only ones parsed; a rule of any other value type leaves
     * the world unchanged.
     */
    @SuppressWarnings("unchecked")
    private <T> void setGameRule(World world, GameRule rule, String value) {
        if (rule.getType() == Boolean.class) {
            world.setGameRule(rule, Boolean.parseBoolean(value));
        } else if (rule.getType() == Integer.class) {
            world.setGameRule(rule, Integer.parseInt(value));
        }
    }

    /**
     * A given name must be tracked and have a live World; without a name, only a player sender can
     * fall back to its own world.
     */
    private World resolveWorld(CommandSender sender, String worldName) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (worldName != null) {
            DimensionWorld dw = plugin.getWorldManager().getWorld(worldName);
            if (dw != null && dw.getWorld() != null) {
                return dw.getWorld();
            }
            sender.sendMessage(msg.get("world-not-loaded", "world", worldName));
            return null;
        }
        if (sender instanceof Player p) {
            return p.getWorld();
        }
        sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
        return null;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // The first argument suggests the three actions; the second suggests rule names matching
        // the typed prefix, ignoring case.
        if (args.length == 1) {
            return Arrays.asList("set", "reset", "list");
        }
        if (args.length == 2) {
            String input = args[1].toLowerCase();
            return Arrays.stream(GameRule.values())
                    .map(GameRule::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }
        return List.of();
    }
}
