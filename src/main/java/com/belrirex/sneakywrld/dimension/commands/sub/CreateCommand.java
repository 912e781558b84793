/*
 * Handles the create subcommand by turning the name and option tokens into a DimensionWorld spec
 * and passing it to the world manager. The name is checked against tracked worlds before any
 * options are read. Each later token can set the environment, world type, generator or seed, with
 * defaults filling any that stay unset. Creation finishes through a callback, which reports
 * success when it receives a non-null world and failure when it receives null.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.util.WorldUtil;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.Arrays;
import java.util.List;

import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.CommandSender;

public class CreateCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public CreateCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "create";
    }

    @Override
    public String getPermission() {
        return "dimension.create";
    }

    @Override
    public String getUsage() {
        return "/dim create <name> [environment] [--seed <seed>] [--generator <gen>]";
    }

    @Override
    public String getDescription() {
        return "Create a new world";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        if (args.length < 1) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String name = args[0];

        // A tracked name is rejected before any options are parsed, so no spec is built for it.
        if (plugin.getWorldManager().isTracked(name)) {
            sender.sendMessage(msg.get("world-already-exists", "world", name));
            return;
        }

        // These defaults apply to any setting no token overrides; hasSeed lets an explicit seed of
        // 0 differ from having no seed at all.
        World.Environment env = World.Environment.NORMAL;
        WorldType worldType = WorldType.NORMAL;
        String generator = "";
        long seed = 0L;
        boolean hasSeed = false;

        // Index 0 is the name, so scanning starts at 1; tokens are read in order and a later
        // recognised token overwrites an earlier one.
        for (int i = 1; i < args.length; i++) {
            switch (args[i].toLowerCase()) {
                case "--seed", "-s" -> {
                    // A seed flag with no following token is skipped without changing the seed.
                    if (i + 1 < args.length) {
                        try {
                            // The pre-increment consumes the value token so the loop does not read
                            // it again as a positional token.
                            seed = Long.parseLong(args[++i]);
                            hasSeed = true;
                        } catch (NumberFormatException e) {
                            // Non-numeric seed text still gives a repeatable seed through
                            // String.hashCode, for example "abc" gives 96354; args[i] here is the
                            // value token, already advanced past the flag.
                            seed = args[i].hashCode();
                            hasSeed = true;
                        }
                    }
                }
                case "--generator", "-g" -> {
                    if (i + 1 < args.length) {
                        generator = args[++i];
                    }
                }
                // A bare token is tried as an environment first, then as a world type, and only
                // otherwise becomes the generator name, replacing any earlier --generator value.
                default -> {
                    World.Environment parsedEnv = WorldUtil.parseEnvironmentOrNull(args[i]);
                    if (parsedEnv != null) {
                        env = parsedEnv;
                    } else {
                        WorldType parsedType = WorldUtil.parseWorldType(args[i]);
                        if (parsedType != null) {
                            worldType = parsedType;
                        } else {
                            generator = args[i];
                        }
                    }
                }
            }
        }

        DimensionWorld spec = new DimensionWorld(name);
        spec.setEnvironment(env);
        spec.setWorldType(worldType);
        spec.setGenerator(generator);
        // Without an explicit seed, Math.random() in [0, 1) scaled by Long.MAX_VALUE gives a
        // random non-negative seed.
        spec.setSeed(hasSeed ? seed : (long) (Math.random() * Long.MAX_VALUE));
        spec.setLoaded(true);

        // This progress message is sent before creation starts; the result message comes later
        // from the callback.
        sender.sendMessage(msg.get("world-creating", "world", name));

        plugin.getWorldManager().createWorld(spec, created -> {
            if (created != null) {
                sender.sendMessage(msg.get("world-created", "world", name));
            } else {
                sender.sendMessage(msg.get("world-create-failed", "world", name));
            }
        });
    }

    /**
     * Suggestions depend only on the argument count and are not filtered by what has been typed:
     * environments, then world types plus flags, then flags alone.
     */
    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2) {
            return Arrays.asList("normal", "nether", "end");
        }
        if (args.length == 3) {
            return Arrays.asList("normal", "flat", "large_biomes", "amplified", "void", "--seed", "--generator");
        }
        if (args.length >= 4) {
            return Arrays.asList("--seed", "--generator");
        }
        return List.of();
    }
}
