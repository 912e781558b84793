/*
 * Holds portal definitions in memory, keyed by lower-cased name, and mirrors them to portals.yml.
 * load creates an empty file if needed, reads each entry under "portals" and skips any entry that
 * throws, with a warning. addPortal and removePortal change the map first and then call saveAsync,
 * which runs saveSync on an async task; saveSync is synchronized, so two rewrites never overlap.
 * findAt does a linear scan for the portal at a position.
 */
package com.belrirex.sneakywrld.dimension.config;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.portal.DimensionPortal;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages portals.yml. Portal definitions persist across restarts.
 */
public class PortalsConfig {

    private final DimensionPlugin plugin;
    private final Logger log;
    private final File file;
    private FileConfiguration config;
    /**
     * A concurrent map because saveSync can walk its values on another thread while addPortal or
     * removePortal change it; that walk never throws ConcurrentModificationException, though it
     * may or may not include a change made during it.
     */
    private final Map<String, DimensionPortal> portals = new ConcurrentHashMap<>();

    public PortalsConfig(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.file = new File(plugin.getDataFolder(), "portals.yml");
    }

    public void load() {
        if (!file.exists()) {
            // If creation fails the load still goes on, finds no portals section and returns with
            // an empty map.
            try { file.createNewFile(); } catch (IOException e) {
                log.severe("Could not create portals.yml: " + e.getMessage());
            }
        }
        config = YamlConfiguration.loadConfiguration(file);
        portals.clear();

        ConfigurationSection section = config.getConfigurationSection("portals");
        if (section == null) return;

        for (String name : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(name);
            if (s == null) continue;
            try {
                // A missing world defaults to "world" and any missing coordinate reads as 0.0, so
                // an entry without positions still loads.
                String world = s.getString("world", "world");
                double x1 = s.getDouble("pos1.x");
                double y1 = s.getDouble("pos1.y");
                double z1 = s.getDouble("pos1.z");
                double x2 = s.getDouble("pos2.x");
                double y2 = s.getDouble("pos2.y");
                double z2 = s.getDouble("pos2.z");

                DimensionPortal portal = new DimensionPortal(name, world, x1, y1, z1, x2, y2, z2);
                portal.setDestination(s.getString("destination", ""));
                portal.setPermission(s.getString("permission", ""));
                portal.setFee(s.getDouble("fee", 0.0));
                portal.setSafe(s.getBoolean("safe", true));
                portal.setEnabled(s.getBoolean("enabled", true));
                // The key is lower-cased for case-insensitive lookup while the portal keeps its
                // name as written; two entries differing only in case leave just the one read
                // last.
                portals.put(name.toLowerCase(), portal);
            } catch (Exception e) {
                log.warning("Failed to load portal '" + name + "': " + e.getMessage());
            }
        }
        log.info("Loaded " + portals.size() + " portal(s).");
    }

    public void saveAsync() {
        // Runs the whole rewrite off-thread, including the walk over the portal map; saveSync lets
        // one rewrite run at a time.
        FoliaScheduler.runAsync(plugin, t -> saveSync());
    }

    public synchronized void saveSync() {
        // Clear portals section and rewrite
        config.set("portals", null);
        for (DimensionPortal portal : portals.values()) {
            String path = "portals." + portal.getName();
            config.set(path + ".world",       portal.getWorld());
            // pos1 is written from the minimum getters and pos2 from the maximum ones, and load
            // reads them back in that order.
            config.set(path + ".pos1.x",      portal.getMinX());
            config.set(path + ".pos1.y",      portal.getMinY());
            config.set(path + ".pos1.z",      portal.getMinZ());
            config.set(path + ".pos2.x",      portal.getMaxX());
            config.set(path + ".pos2.y",      portal.getMaxY());
            config.set(path + ".pos2.z",      portal.getMaxZ());
            config.set(path + ".destination", portal.getDestination());
            config.set(path + ".permission",  portal.getPermission());
            config.set(path + ".fee",         portal.getFee());
            config.set(path + ".safe",        portal.isSafe());
            config.set(path + ".enabled",     portal.isEnabled());
        }
        try { config.save(file); } catch (IOException e) {
            log.severe("Failed to save portals.yml: " + e.getMessage());
        }
    }

    public void addPortal(DimensionPortal portal) {
        // An existing portal with the same name in any case is replaced without a check, and the
        // file write happens later on another thread.
        portals.put(portal.getName().toLowerCase(), portal);
        saveAsync();
    }

    public boolean removePortal(String name) {
        // Returns false and schedules no write when no portal has this name.
        boolean removed = portals.remove(name.toLowerCase()) != null;
        if (removed) saveAsync();
        return removed;
    }

    public DimensionPortal getPortal(String name) { return portals.get(name.toLowerCase()); }
    public boolean hasPortal(String name)         { return portals.containsKey(name.toLowerCase()); }
    public Collection<DimensionPortal> getAllPortals() { return Collections.unmodifiableCollection(portals.values()); }

    /** Returns the first enabled portal containing the given block position in the given world, or null. */
    public DimensionPortal findAt(String world, double x, double y, double z) {
        for (DimensionPortal portal : portals.values()) {
            // Coordinates are floored to block positions, so x = -0.5 becomes -1.0, not 0. When
            // portals overlap, which one is returned depends on the map's iteration order.
            if (portal.isEnabled() && portal.contains(world, Math.floor(x), Math.floor(y), Math.floor(z))) {
                return portal;
            }
        }
        return null;
    }
}
