package com.belrirex.sneakywrld.dimension.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

/**
 * World and environment helpers: parsing environment and world type strings,
 * generator plugin detection, coordinate formatting and world folder checks.
 */
public final class WorldUtil {

    private WorldUtil() {}

    // ── Generator plugin resolution ──────────────────────────────────────────

    /**
     * Returns the names of installed plugins that provide a default world
     * generator (detected by probing each plugin for one).
     */
    public static List<String> getAvailableGenerators() {
        List<String> generators = new ArrayList<>();
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            try {
                // Try to retrieve a default generator — non-null means it supports it
                ChunkGenerator gen = plugin.getDefaultWorldGenerator("__dimension_probe__", "");
                if (gen != null) {
                    generators.add(plugin.getName());
                }
            } catch (Exception ignored) {
                // Plugin failed to provide a generator — skip
            }
        }
        return generators;
    }

    // ── Environment parsing ──────────────────────────────────────────────────

    /**
     * Parse an environment string into a World.Environment, returning null on unknown input.
     */
    public static World.Environment parseEnvironmentOrNull(String input) {
        // Case is ignored and hyphens become underscores, so "the-end" maps to THE_END; a null
        // input throws rather than returning null.
        return switch (input.toUpperCase().replace("-", "_")) {
            case "NORMAL", "OVERWORLD", "DEFAULT" -> World.Environment.NORMAL;
            case "NETHER", "THE_NETHER" -> World.Environment.NETHER;
            case "THE_END", "END" -> World.Environment.THE_END;
            default -> null;
        };
    }

    /**
     * Parse an environment string into a World.Environment, defaulting to NORMAL.
     */
    public static World.Environment parseEnvironment(String input) {
        World.Environment env = parseEnvironmentOrNull(input);
        // Unknown names fall back to NORMAL, so a typo silently yields an overworld.
        return env != null ? env : World.Environment.NORMAL;
    }

    /**
     * Parse a world type string into a WorldType value, returning null for unknown input.
     */
    public static WorldType parseWorldType(String input) {
        // Spaces are normalised as well as hyphens, so "large biomes" maps to LARGE_BIOMES.
        return switch (input.toUpperCase().replace("-", "_").replace(" ", "_")) {
            case "NORMAL", "DEFAULT" -> WorldType.NORMAL;
            case "FLAT", "SUPERFLAT" -> WorldType.FLAT;
            case "AMPLIFIED" -> WorldType.AMPLIFIED;
            case "LARGE_BIOMES", "LARGE" -> WorldType.LARGE_BIOMES;
            default -> null;
        };
    }

    /**
     * Returns a user-friendly name for an environment.
     */
    public static String environmentName(World.Environment env) {
        return switch (env) {
            case NORMAL -> "Overworld";
            case NETHER -> "Nether";
            case THE_END -> "The End";
            // Any other environment falls back to its enum name.
            default -> env.name();
        };
    }

    /**
     * Format coordinates as a human-readable string.
     */
    public static String formatCoords(double x, double y, double z) {
        // One decimal place each, e.g. (10.26, 64, -3.04) gives "10.3, 64.0, -3.0".
        return String.format("%.1f, %.1f, %.1f", x, y, z);
    }

    /**
     * Check if a world folder exists in the server's world container.
     */
    public static boolean worldFolderExists(String name) {
        // Only a directory counts; a plain file with the same name returns false.
        return new File(Bukkit.getWorldContainer(), name).isDirectory();
    }
}
