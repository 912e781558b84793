/*
 * Changes one stored property of a tracked world. execute parses the world, action, property and
 * value from the arguments, resolves the property through WorldProperties.fromKey, and dispatches
 * to one apply method per action. Each apply method either updates the DimensionWorld and confirms
 * to the sender, or throws; any exception becomes a single invalid-value message. Only after the
 * dispatch returns is the world pushed to the live server world, written to the worlds config and
 * saved. Tab completion walks the same argument positions, suggesting worlds, actions, property
 * keys and fixed values.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;
import com.belrirex.sneakywrld.dimension.world.WorldProperties;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public class ModifyCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public ModifyCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName()        { return "modify"; }
    @Override public String getPermission()  { return "dimension.modify"; }
    @Override public String getUsage()       { return "/dim modify <world> set|add|remove|clear <property> [value]"; }
    @Override public String getDescription() { return "Modify world properties"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();

        // Three arguments are the minimum because clear takes no value; set, add and remove can
        // also run with an empty value.
        if (args.length < 3) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            return;
        }

        String worldName = args[0];
        String action    = args[1].toLowerCase();
        // With args {"lobby", "set", "alias", "Spawn", "Town"} the value becomes "Spawn Town".
        // With exactly three args it is the empty string, which clear ignores.
        String propKey   = args[2];
        // everything after the property becomes the value
        String value = args.length > 3 ? String.join(" ", Arrays.copyOfRange(args, 3, args.length)) : "";

        DimensionWorld dw = plugin.getWorldManager().getWorld(worldName);
        if (dw == null) {
            sender.sendMessage(msg.get("world-not-found", "world", worldName));
            return;
        }

        Optional<WorldProperties> propOpt = WorldProperties.fromKey(propKey);
        if (propOpt.isEmpty()) {
            sender.sendMessage(msg.get("property-not-found", "property", propKey));
            return;
        }
        WorldProperties prop = propOpt.get();

        // Parse failures from valueOf, parseInt and parseDouble all land in the catch. So does the
        // IllegalArgumentException thrown when a property does not support the action. The catch
        // reports the value and property, then returns before applyToWorld and before any save.
        try {
            switch (action) {
                case "set"    -> applySet(dw, prop, value, sender);
                case "add"    -> applyAdd(dw, prop, value, sender);
                case "remove" -> applyRemove(dw, prop, value, sender);
                case "clear"  -> applyClear(dw, prop, sender);
                default       -> sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
            }
        } catch (Exception e) {
            sender.sendMessage(msg.get("property-invalid-value", "value", value, "property", propKey));
            return;
        }

        // apply to world and save
        dw.applyToWorld();
        plugin.getConfigManager().getWorldsConfig().setWorld(dw);
        plugin.getConfigManager().getWorldsConfig().saveAsync();
    }

    /**
     * Boolean properties use Boolean.parseBoolean, which never throws: "true" in any case gives
     * true, and every other value, including an empty one, gives false. Enum and number properties
     * throw on bad input. A property with no case here, such as the blacklist, is rejected by the
     * default branch.
     */
    private void applySet(DimensionWorld dw, WorldProperties prop, String value, CommandSender sender) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        switch (prop) {
            case ALIAS           -> dw.setAlias(value);
            case GAMEMODE        -> dw.setGameMode(GameMode.valueOf(value.toUpperCase()));
            case DIFFICULTY      -> dw.setDifficulty(Difficulty.valueOf(value.toUpperCase()));
            case PVP             -> dw.setPvp(Boolean.parseBoolean(value));
            case ANIMALS         -> dw.setAnimals(Boolean.parseBoolean(value));
            case MONSTERS        -> dw.setMonsters(Boolean.parseBoolean(value));
            case WEATHER         -> dw.setWeatherEnabled(Boolean.parseBoolean(value));
            case HUNGER          -> dw.setHunger(Boolean.parseBoolean(value));
            case AUTO_HEAL       -> dw.setAutoHeal(Boolean.parseBoolean(value));
            case ALLOW_FLIGHT    -> dw.setAllowFlight(Boolean.parseBoolean(value));
            case BED_RESPAWN     -> dw.setBedRespawn(Boolean.parseBoolean(value));
            case KEEP_SPAWN      -> dw.setKeepSpawnInMemory(Boolean.parseBoolean(value));
            case ADJUST_SPAWN    -> dw.setAdjustSpawn(Boolean.parseBoolean(value));
            case HIDDEN          -> dw.setHidden(Boolean.parseBoolean(value));
            // Portal forming is stored as the upper-cased text, without a check against the ALL,
            // NONE, NETHER and END values suggested in tab completion.
            case PORTAL_FORMING  -> dw.setPortalForming(value.toUpperCase());
            case RESPAWN_WORLD   -> dw.setRespawnWorld(value);
            case PLAYER_LIMIT    -> dw.setPlayerLimit(Integer.parseInt(value));
            case SCALE           -> dw.setScale(Double.parseDouble(value));
            case ENTRY_FEE_ENABLED -> dw.setEntryFeeEnabled(Boolean.parseBoolean(value));
            case ENTRY_FEE_AMOUNT  -> dw.setEntryFeeAmount(Double.parseDouble(value));
            case ENTRY_FEE_CURRENCY -> dw.setEntryFeeCurrency(value);
            default -> throw new IllegalArgumentException("Property not settable: " + prop);
        }
        // The confirmation is sent only after the setter succeeds, and it echoes the value as
        // typed.
        sender.sendMessage(msg.get("property-set", "property", prop.getKey(), "value", value, "world", dw.getName()));
    }

    /**
     * Only the world blacklist accepts add, remove and clear. Each of these three methods throws
     * for any other property, so execute reports an invalid value.
     */
    private void applyAdd(DimensionWorld dw, WorldProperties prop, String value, CommandSender sender) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (prop == WorldProperties.WORLD_BLACKLIST) {
            dw.addToBlacklist(value);
            sender.sendMessage(msg.get("property-added", "value", value, "property", prop.getKey(), "world", dw.getName()));
        } else {
            throw new IllegalArgumentException("Property does not support add: " + prop);
        }
    }

    private void applyRemove(DimensionWorld dw, WorldProperties prop, String value, CommandSender sender) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (prop == WorldProperties.WORLD_BLACKLIST) {
            dw.removeFromBlacklist(value);
            sender.sendMessage(msg.get("property-removed", "value", value, "property", prop.getKey(), "world", dw.getName()));
        } else {
            throw new IllegalArgumentException("Property does not support remove: " + prop);
        }
    }

    private void applyClear(DimensionWorld dw, WorldProperties prop, CommandSender sender) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (prop == WorldProperties.WORLD_BLACKLIST) {
            // Empties the list returned by getWorldBlacklist in place; no value argument is read.
            dw.getWorldBlacklist().clear();
            sender.sendMessage(msg.get("property-cleared", "property", prop.getKey(), "world", dw.getName()));
        } else {
            throw new IllegalArgumentException("Property does not support clear: " + prop);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            return plugin.getWorldManager().getAllWorlds().stream()
                    .map(DimensionWorld::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            // All action names are offered, without filtering on what was typed.
            return Arrays.asList("set", "add", "remove", "clear");
        }
        if (args.length == 3) {
            // Property keys are compared with the lower-cased input exactly as they are, so
            // matching is case-insensitive only if the keys are lower case.
            String input = args[2].toLowerCase();
            return Arrays.stream(WorldProperties.values())
                    .map(WorldProperties::getKey)
                    .filter(k -> k.startsWith(input))
                    .collect(Collectors.toList());
        }
        // Value suggestions depend on the property typed in the third position. They are not
        // filtered by the partial fourth argument, and properties without a fixed set of values
        // get no suggestions.
        if (args.length == 4) {
            Optional<WorldProperties> prop = WorldProperties.fromKey(args[2]);
            if (prop.isPresent()) {
                return switch (prop.get()) {
                    case GAMEMODE    -> Arrays.asList("SURVIVAL", "CREATIVE", "ADVENTURE", "SPECTATOR");
                    case DIFFICULTY  -> Arrays.asList("PEACEFUL", "EASY", "NORMAL", "HARD");
                    case PVP, ANIMALS, MONSTERS, WEATHER, HUNGER, AUTO_HEAL,
                         ALLOW_FLIGHT, BED_RESPAWN, KEEP_SPAWN, ADJUST_SPAWN,
                         HIDDEN, ENTRY_FEE_ENABLED -> Arrays.asList("true", "false");
                    case PORTAL_FORMING -> Arrays.asList("ALL", "NONE", "NETHER", "END");
                    default -> List.of();
                };
            }
        }
        return List.of();
    }
}
