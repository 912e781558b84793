/*
 * Does the disk and server work behind loading, unloading, cloning and deleting worlds, and
 * reports each result through a callback instead of a return value. File work and WorldCreator
 * building run on an async task. Every Bukkit.createWorld and Bukkit.unloadWorld call, and every
 * callback, is scheduled onto the global region through FoliaScheduler. On success the loader
 * binds the new Bukkit world to its DimensionWorld and applies its settings before the callback
 * sees it. Failures are logged and reported as null or false.
 */
package com.belrirex.sneakywrld.dimension.world;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

/**
 * Handles async loading and unloading of worlds.
 */
public class WorldLoader {

    private final DimensionPlugin plugin;
    private final Logger log;

    public WorldLoader(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
    }

    /**
     * Loads a world asynchronously.
     * The actual Bukkit.createWorld call runs on the global region.
     */
    public void loadWorld(DimensionWorld dimWorld, Consumer<World> onComplete) {
        // Only the creator is built off the global region; the world itself is created in the
        // nested global task.
        FoliaScheduler.runAsync(plugin, t -> {
            try {
                WorldCreator creator = buildCreator(dimWorld);
                // Must be called on main/global thread
                FoliaScheduler.runGlobal(plugin, gt -> {
                    World world = Bukkit.createWorld(creator);
                    if (world != null) {
                        dimWorld.setWorld(world);
                        dimWorld.applyToWorld();
                    }
                    // Runs whether or not creation worked, passing null when Bukkit.createWorld
                    // returned null.
                    onComplete.accept(world);
                });
            } catch (Exception e) {
                // A failure while building the creator or scheduling is logged, and the callback
                // still gets null on the global region.
                log.severe("Failed to load world '" + dimWorld.getName() + "': " + e.getMessage());
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(null));
            }
        });
    }

    /**
     * Unloads a world on the global region, optionally saving it.
     * Players are moved to a fallback world by the caller.
     */
    public void unloadWorld(DimensionWorld dimWorld, boolean save, Consumer<Boolean> onComplete) {
        FoliaScheduler.runGlobal(plugin, t -> {
            World world = dimWorld.getWorld();
            // With no attached world there is nothing to unload, so false is reported without
            // calling Bukkit.
            if (world == null) {
                onComplete.accept(false);
                return;
            }
            boolean result = Bukkit.unloadWorld(world, save);
            if (result) {
                // setWorld(null) clears both the reference and the loaded flag, and the entry
                // stays usable for a later load.
                dimWorld.setWorld(null);
                dimWorld.setLoaded(false);
            }
            onComplete.accept(result);
        });
    }

    /**
     * Clones a world folder on disk and loads the clone.
     */
    public void cloneWorld(DimensionWorld source, String targetName, Consumer<DimensionWorld> onComplete) {
        FoliaScheduler.runAsync(plugin, t -> {
            // Both folders sit in the server's world container under the world's name, so the
            // target name becomes the clone's folder name.
            File sourceDir = new File(Bukkit.getWorldContainer(), source.getName());
            File targetDir = new File(Bukkit.getWorldContainer(), targetName);

            if (!sourceDir.exists()) {
                log.severe("Clone failed: source folder not found for " + source.getName());
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(null));
                return;
            }
            // An existing target folder is refused rather than overwritten or merged into.
            if (targetDir.exists()) {
                log.severe("Clone failed: target folder already exists: " + targetName);
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(null));
                return;
            }

            try {
                // Async copy — no region access needed
                copyDirectory(sourceDir.toPath(), targetDir.toPath());
                // Drop the copied session lock and world identity, so the clone gets its own
                new File(targetDir, "session.lock").delete();
                new File(targetDir, "uid.dat").delete();

                // Only the settings listed here carry over. Seed, world type, alias, spawn, fees,
                // limits and the remaining flags start from DimensionWorld defaults, and
                // buildCreator uses those.
                DimensionWorld clone = new DimensionWorld(targetName);
                clone.setEnvironment(source.getEnvironment());
                clone.setGenerator(source.getGenerator());
                clone.setGameMode(source.getGameMode());
                clone.setDifficulty(source.getDifficulty());
                clone.setPvp(source.isPvp());
                clone.setAnimals(source.isAnimals());
                clone.setMonsters(source.isMonsters());
                clone.setWeatherEnabled(source.isWeatherEnabled());
                clone.setHunger(source.isHunger());
                // Marked loaded ahead of creation; if creation fails the callback gets null and
                // this entry is never handed out.
                clone.setLoaded(true);

                WorldCreator creator = buildCreator(clone);
                FoliaScheduler.runGlobal(plugin, gt -> {
                    World world = Bukkit.createWorld(creator);
                    if (world != null) {
                        clone.setWorld(world);
                        clone.applyToWorld();
                    }
                    onComplete.accept(world != null ? clone : null);
                });

            } catch (IOException e) {
                log.severe("Failed to clone world: " + e.getMessage());
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(null));
            }
        });
    }

    /**
     * Deletes a world folder from disk.
     * World must be unloaded before calling this.
     */
    public void deleteWorldFolder(String worldName, Consumer<Boolean> onComplete) {
        FoliaScheduler.runAsync(plugin, t -> {
            File dir = new File(Bukkit.getWorldContainer(), worldName);
            // A missing folder counts as deleted, so deleting a world whose folder is already gone
            // still reports true.
            if (!dir.exists()) {
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(true));
                return;
            }
            try {
                deleteDirectory(dir.toPath());
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(true));
            } catch (IOException e) {
                log.severe("Failed to delete world folder '" + worldName + "': " + e.getMessage());
                FoliaScheduler.runGlobal(plugin, gt -> onComplete.accept(false));
            }
        });
    }

    // -------------------------------------------------------------------------

    private WorldCreator buildCreator(DimensionWorld dimWorld) {
        // Name, environment, seed and type always come from the entry, while the generator is set
        // only when it is non-empty.
        WorldCreator creator = new WorldCreator(dimWorld.getName())
                .environment(dimWorld.getEnvironment())
                .seed(dimWorld.getSeed())
                .type(dimWorld.getWorldType());
        String gen = dimWorld.getGenerator();
        if (gen != null && !gen.isEmpty()) creator.generator(gen);
        return creator;
    }

    private void copyDirectory(Path source, Path target) throws IOException {
        // Files.walk lists each directory before its contents, so every parent folder exists
        // before files are copied into it.
        try (Stream<Path> paths = Files.walk(source)) {
            // The cast lets a for loop iterate the stream, which the enclosing try closes
            // afterwards.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Example: with source "a", the path "a/region/x.mca" maps to
                // "target/region/x.mca".
                Path dest = target.resolve(source.relativize(path));
                if (Files.isDirectory(path)) {
                    Files.createDirectories(dest);
                } else {
                    Files.copy(path, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Walks the whole tree under dir, deletes it bottom up, and reports any leftover by throwing
     * instead of returning a boolean.
     */
    private void deleteDirectory(Path dir) throws IOException {
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse ordering puts children ahead of their parents so each directory is empty
            // when deleted; what could not be deleted leaves the folder in place.
            paths.sorted(Comparator.reverseOrder())
                 .map(Path::toFile)
                 .forEach(File::delete);
        }
        if (Files.exists(dir)) throw new IOException("Could not delete everything in " + dir);
    }
}
