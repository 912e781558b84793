package com.belrirex.sneakywrld.dimension.config;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;
import com.belrirex.sneakywrld.dimension.world.WorldSerializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages worlds.yml. Each dimension instance is serialised as a named entry.
 */
public class WorldsConfig {

    private final DimensionPlugin plugin;
    private final Logger log;
    private final File file;
    private FileConfiguration config;

    public WorldsConfig(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.file = new File(plugin.getDataFolder(), "worlds.yml");
    }

    /** Loads worlds.yml from disk, saving a default copy if absent. */
    public void load() {
        // The bundled default is copied only when the file is missing, so edits on disk are kept.
        if (!file.exists()) plugin.saveResource("worlds.yml", false);
        config = YamlConfiguration.loadConfiguration(file);
    }

    /** Returns all dimension worlds stored in worlds.yml. */
    public List<DimensionWorld> loadWorlds() {
        List<DimensionWorld> worlds = new ArrayList<>();
        ConfigurationSection section = config.getConfigurationSection("worlds");
        if (section == null) return worlds;

        for (String name : section.getKeys(false)) {
            ConfigurationSection wSection = section.getConfigurationSection(name);
            if (wSection == null) continue;
            try {
                DimensionWorld world = WorldSerializer.deserialize(name, wSection);
                worlds.add(world);
            } catch (Exception e) {
                log.warning("Failed to load world '" + name + "' from worlds.yml: " + e.getMessage());
            }
        }
        return worlds;
    }

    /** Serialises a DimensionWorld into worlds.yml (in memory; call saveAsync() to flush). */
    public synchronized void setWorld(DimensionWorld world) {
        ConfigurationSection section = config.getConfigurationSection("worlds");
        if (section == null) section = config.createSection("worlds");
        // createSection replaces any existing entry with that name, so old keys are not merged
        // with new ones.
        ConfigurationSection wSection = section.createSection(world.getName());
        WorldSerializer.serialize(world, wSection);
    }

    /** Removes a world entry from worlds.yml. */
    public synchronized void removeWorld(String name) {
        ConfigurationSection section = config.getConfigurationSection("worlds");
        // Setting null deletes the key; this changes memory only until a save runs.
        if (section != null) section.set(name, null);
    }

    /** Writes worlds.yml to disk asynchronously. */
    public void saveAsync() {
        // Changes made after this is scheduled but before the write runs may or may not be
        // included; a change and a write take turns, so the file is never written mid-change.
        FoliaScheduler.runAsync(plugin, t -> saveSync());
    }

    /** Writes worlds.yml synchronously. */
    public synchronized void saveSync() {
        try { config.save(file); } catch (IOException e) {
            log.severe("Failed to save worlds.yml: " + e.getMessage());
        }
    }

    public boolean hasWorld(String name) {
        ConfigurationSection section = config.getConfigurationSection("worlds");
        // contains matches the exact key; unlike anchors and portals, world names are not
        // lowercased.
        return section != null && section.contains(name);
    }

    public FileConfiguration getConfig() { return config; }
}
