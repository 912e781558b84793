package com.belrirex.sneakywrld.dimension.config;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages anchors.yml. Anchors are named teleport points.
 */
public class AnchorsConfig {

    private final DimensionPlugin plugin;
    private final Logger log;
    private final File file;
    private FileConfiguration config;
    private final Map<String, Location> anchors = new HashMap<>();
    /** Anchors in worlds not loaded when the file was read, kept as the file holds them. */
    private final Map<String, ConfigurationSection> unloadedAnchors = new HashMap<>();

    /**
     * Only builds the file handle; nothing is read until load() runs, and save() before load()
     * would fail on a null config.
     */
    public AnchorsConfig(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.file = new File(plugin.getDataFolder(), "anchors.yml");
    }

    public void load() {
        // Copies the bundled default only when absent, so edits on disk are never overwritten.
        if (!file.exists()) plugin.saveResource("anchors.yml", false);
        config = YamlConfiguration.loadConfiguration(file);
        // Clearing first makes a reload drop anchors that were removed from the file.
        anchors.clear();
        unloadedAnchors.clear();

        ConfigurationSection section = config.getConfigurationSection("anchors");
        if (section == null) return;

        for (String name : section.getKeys(false)) {
            ConfigurationSection a = section.getConfigurationSection(name);
            if (a == null) continue;
            String worldName = a.getString("world");
            if (worldName == null) continue;
            World world = Bukkit.getWorld(worldName);
            // Anchors in worlds not loaded right now are not usable, but the next save() writes
            // them back to the file.
            if (world == null) { unloadedAnchors.put(name, a); continue; }
            double x = a.getDouble("x");
            double y = a.getDouble("y");
            double z = a.getDouble("z");
            float yaw   = (float) a.getDouble("yaw");
            float pitch = (float) a.getDouble("pitch");
            // Keys are lowercased, so names that differ only in case collapse into one and the
            // last one read wins.
            anchors.put(name.toLowerCase(), new Location(world, x, y, z, yaw, pitch));
        }
    }

    /**
     * Writes every entry of the map and the anchors kept for worlds not loaded. Rebuilding the
     * section and writing the file take turns, so a write never sees a half-built section.
     */
    public synchronized void save() {
        // Clear and rewrite the whole anchors section
        ConfigurationSection section = config.createSection("anchors");
        unloadedAnchors.forEach(section::set);
        for (Map.Entry<String, Location> e : anchors.entrySet()) {
            Location loc = e.getValue();
            // A location whose world is gone cannot be named in the file and is left out.
            if (loc.getWorld() == null) continue;
            ConfigurationSection s = section.createSection(e.getKey());
            s.set("world", loc.getWorld().getName());
            s.set("x",     loc.getX());
            s.set("y",     loc.getY());
            s.set("z",     loc.getZ());
            s.set("yaw",   loc.getYaw());
            s.set("pitch", loc.getPitch());
        }
        // The disk write runs off-thread while the in-memory section is built on the caller's
        // thread.
        FoliaScheduler.runAsync(plugin, t -> {
            synchronized (this) {
                try { config.save(file); } catch (IOException e) {
                    log.severe("Failed to save anchors.yml: " + e.getMessage());
                }
            }
        });
    }

    public boolean addAnchor(String name, Location location) {
        // Adding an existing name is refused rather than replacing it, so moving an anchor means
        // remove then add.
        if (anchors.containsKey(name.toLowerCase())) return false;
        anchors.put(name.toLowerCase(), location);
        save();
        return true;
    }

    public boolean removeAnchor(String name) {
        if (!anchors.containsKey(name.toLowerCase())) return false;
        anchors.remove(name.toLowerCase());
        save();
        return true;
    }

    public Location getAnchor(String name) { return anchors.get(name.toLowerCase()); }
    public boolean hasAnchor(String name)  { return anchors.containsKey(name.toLowerCase()); }
    /**
     * Read-only views over the live map, so later adds and removals show through.
     */
    public Set<String> getAnchorNames()    { return Collections.unmodifiableSet(anchors.keySet()); }
    public Map<String, Location> getAnchors() { return Collections.unmodifiableMap(anchors); }
}
