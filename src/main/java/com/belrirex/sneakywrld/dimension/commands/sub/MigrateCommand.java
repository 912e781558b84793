/*
 * Imports world definitions from a Multiverse worlds.yml into this plugin's world tracking and
 * worlds config. execute finds the file on the calling thread, then reads and converts it in an
 * async task, where fromMultiverse maps each YAML section to an unloaded DimensionWorld. Every
 * message back to the sender is scheduled through FoliaScheduler.runGlobal. Worlds the manager
 * already tracks are counted as skipped instead of being overwritten, and the config is saved once
 * after the loop.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.io.File;
import java.util.List;

import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class MigrateCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public MigrateCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName()        { return "migrate"; }
    @Override public String getPermission()  { return "dimension.migrate"; }
    @Override public String getUsage()       { return "/dim migrate [multiverse|mvcore]"; }
    @Override public String getDescription() { return "Migrate worlds from Multiverse-Core to Dimension"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        // The parent of this plugin's data folder is the plugins directory. The Multiverse-Core
        // folder is tried first and the Multiverse folder is the fallback.
        File pluginsDir = plugin.getDataFolder().getParentFile();
        File mvConfig = new File(pluginsDir, "Multiverse-Core/worlds.yml");
        if (!mvConfig.exists()) mvConfig = new File(pluginsDir, "Multiverse/worlds.yml");
        if (!mvConfig.exists()) {
            sender.sendMessage(msg.get("migrate-not-found"));
            return;
        }
        sender.sendMessage(msg.get("migrate-starting"));

        // The lambda below can only capture effectively final locals, so this copies the
        // reassigned variable. finalImported and finalSkipped exist for the same reason.
        final File finalMvConfig = mvConfig;
        FoliaScheduler.runAsync(plugin, t -> {
            try {
                YamlConfiguration mvYml = YamlConfiguration.loadConfiguration(finalMvConfig);
                ConfigurationSection worlds = mvYml.getConfigurationSection("worlds");
                if (worlds == null || worlds.getKeys(false).isEmpty()) {
                    FoliaScheduler.runGlobal(plugin, gt -> sender.sendMessage(msg.get("migrate-no-worlds")));
                    return;
                }

                int imported = 0;
                int skipped  = 0;
                for (String worldName : worlds.getKeys(false)) {
                    ConfigurationSection wSection = worlds.getConfigurationSection(worldName);
                    // A key whose value is not a section is ignored and counted in neither total.
                    if (wSection == null) continue;
                    // Existing entries win: a world that is already tracked is never replaced by
                    // the Multiverse copy.
                    if (plugin.getWorldManager().isTracked(worldName)) { skipped++; continue; }

                    DimensionWorld dw = fromMultiverse(worldName, wSection);
                    plugin.getWorldManager().registerTracked(dw);
                    plugin.getConfigManager().getWorldsConfig().setWorld(dw);
                    imported++;
                }
                // A single save after the loop writes all imported worlds together. It also runs
                // when every world was skipped.
                plugin.getConfigManager().getWorldsConfig().saveAsync();

                int finalImported = imported;
                int finalSkipped  = skipped;
                FoliaScheduler.runGlobal(plugin, gt -> sender.sendMessage(
                        msg.get("migrate-complete", "imported", String.valueOf(finalImported), "skipped", String.valueOf(finalSkipped))));

            } catch (Exception e) {
                // Any exception while reading or converting ends the run at that point. Worlds
                // registered before it stay registered and in the worlds config, and the save
                // after the loop is not reached.
                plugin.getLogger().severe("Migration failed: " + e.getMessage());
                FoliaScheduler.runGlobal(plugin, gt -> sender.sendMessage(msg.get("migrate-failed")));
            }
        });
    }

    /**
     * Each lookup has a default, so a missing key leaves the field at that default. Enum names are
     * upper-cased before valueOf, so "nether" maps to NETHER. An unrecognised name falls back to
     * the NORMAL environment, SURVIVAL game mode or NORMAL difficulty.
     */
    private DimensionWorld fromMultiverse(String name, ConfigurationSection s) {
        DimensionWorld w = new DimensionWorld(name);
        w.setAlias(s.getString("alias", ""));
        String envStr = s.getString("environment", "NORMAL");
        try { w.setEnvironment(World.Environment.valueOf(envStr.toUpperCase())); } catch (Exception ignored) { w.setEnvironment(World.Environment.NORMAL); }
        String wtStr = s.getString("worldType", "NORMAL");
        // getByName gives null for an unknown type name, and the next line turns that into NORMAL.
        WorldType wt = WorldType.getByName(wtStr);
        w.setWorldType(wt != null ? wt : WorldType.NORMAL);
        w.setGenerator(s.getString("generator", ""));
        w.setSeed(s.getLong("seed", 0));
        String gmStr = s.getString("gameMode", "SURVIVAL");
        try { w.setGameMode(GameMode.valueOf(gmStr.toUpperCase())); } catch (Exception ignored) { w.setGameMode(GameMode.SURVIVAL); }
        String diffStr = s.getString("difficulty", "NORMAL");
        try { w.setDifficulty(Difficulty.valueOf(diffStr.toUpperCase())); } catch (Exception ignored) { w.setDifficulty(Difficulty.NORMAL); }
        w.setPvp(s.getBoolean("pvp", true));
        w.setAnimals(s.getBoolean("animals", true));
        w.setMonsters(s.getBoolean("monsters", true));
        w.setWeatherEnabled(s.getBoolean("allowWeather", true));
        w.setHunger(s.getBoolean("hunger", true));
        w.setAllowFlight(s.getBoolean("allowFlight", false));
        w.setBedRespawn(s.getBoolean("bedRespawn", true));
        w.setKeepSpawnInMemory(s.getBoolean("keepSpawnInMemory", true));
        w.setAdjustSpawn(s.getBoolean("adjustSpawn", true));
        w.setHidden(s.getBoolean("hidden", false));
        w.setScale(s.getDouble("scale", 1.0));
        w.setPlayerLimit(s.getInt("playerLimit", -1));
        w.setRespawnWorld(s.getString("respawnWorld", ""));
        List<String> blacklist = s.getStringList("worldBlacklist");
        w.setWorldBlacklist(blacklist);
        double feeAmount = s.getDouble("entryfee.amount", 0.0);
        // The fee is enabled only for a positive amount. With 0.0, or with no entryfee.amount, the
        // fee fields keep whatever the new DimensionWorld holds.
        if (feeAmount > 0) {
            w.setEntryFeeEnabled(true);
            w.setEntryFeeAmount(feeAmount);
            w.setEntryFeeCurrency(s.getString("entryfee.currency", "VAULT"));
        }
        // Migrated worlds are marked unloaded; importing only records their settings.
        w.setLoaded(false);
        return w;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        return List.of();
    }
}
