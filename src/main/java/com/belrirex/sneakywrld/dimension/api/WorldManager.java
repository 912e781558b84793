package com.belrirex.sneakywrld.dimension.api;

import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.Collection;
import java.util.function.Consumer;

import org.bukkit.World;

/**
 * Public API for managing Dimension worlds. Callbacks may run on another thread than the caller.
 */
public interface WorldManager {

    /** Creates and loads a world from the given spec; the callback gets null on failure. */
    void createWorld(DimensionWorld spec, Consumer<DimensionWorld> callback);

    /** Loads an existing world folder and tracks it; the callback gets null on failure. */
    void importWorld(String name, World.Environment environment, String generator, Consumer<DimensionWorld> callback);

    /** Copies a tracked world's folder under a new name and loads the copy; null on failure. */
    void cloneWorld(String sourceName, String targetName, Consumer<DimensionWorld> callback);

    /** Loads a tracked, unloaded world. */
    void loadWorld(String name, Consumer<Boolean> callback);

    /** Unloads a tracked world, moving its players to another world first. */
    void unloadWorld(String name, boolean save, Consumer<Boolean> callback);

    /** Unloads a world, deletes its folder and stops tracking it. */
    void deleteWorld(String name, Consumer<Boolean> callback);

    /** Stops tracking a world, unloading it if needed; the folder is kept. */
    void removeWorld(String name, Consumer<Boolean> callback);

    /** Deletes a world's folder and creates it again with the same environment, seed and generator. */
    void regenWorld(String name, Consumer<Boolean> callback);

    /** Returns the tracked world with this name, or null. */
    DimensionWorld getWorld(String name);

    /** Returns the tracked entry for a Bukkit world, or null. */
    DimensionWorld getWorld(World world);

    /** Returns a read-only view of all tracked worlds. */
    Collection<DimensionWorld> getAllWorlds();

    /** Whether a world with this name is tracked. */
    boolean isTracked(String name);
}
