/*
 * Tracks managed worlds in a map keyed by world name and runs every world operation through
 * WorldLoader. The loader's callbacks then update that map, the worlds config and the plugin
 * events. Startup goes through loadAll, which adopts worlds Bukkit already has and, when
 * auto-loading is on, schedules the stored worlds; saveAll writes everything back. After their
 * name checks, create, clone, unload and delete fire a cancellable event and answer null or false
 * when it is cancelled. Delete chains unload and folder deletion, and regen adds a fresh create
 * after those. A separate per-player map holds short-lived pending chat actions.
 */
package com.belrirex.sneakywrld.dimension.world;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.api.WorldManager;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldCreateEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldDeleteEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldLoadEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldUnloadEvent;
import com.belrirex.sneakywrld.dimension.config.WorldsConfig;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;

/**
 * Full implementation of WorldManager.
 */
public class WorldManagerImpl implements WorldManager {

    private final DimensionPlugin plugin;
    private final Logger log;
    private final WorldLoader loader;
    private final WorldsConfig worldsConfig;

    /** All worlds tracked by this plugin. */
    private final Map<String, DimensionWorld> worlds = new ConcurrentHashMap<>();

    /**
     * Players pending an action (e.g. waiting for a name).
     * Key: player UUID, Value: action name + callback
     */
    private final Map<UUID, PendingAction> pendingActions = new ConcurrentHashMap<>();

    public WorldManagerImpl(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.loader = new WorldLoader(plugin);
        this.worldsConfig = plugin.getConfigManager().getWorldsConfig();
    }

    /**
     * Tracks the worlds already loaded by Bukkit and, if auto-loading is enabled,
     * the worlds stored in the worlds config.
     */
    public void loadAll() {
        // First inject any worlds already loaded by Bukkit
        List<DimensionWorld> stored = worldsConfig.loadWorlds();
        // The stored list is read once and used by both passes, so the same DimensionWorld objects
        // end up tracked in both.
        for (World w : Bukkit.getWorlds()) {
            // A world worlds.yml already holds is adopted with its stored settings, which are then
            // applied to it.
            if (!worlds.containsKey(w.getName()) && worldsConfig.hasWorld(w.getName())) {
                // hasWorld can be true while no stored entry carries the name; in that case the
                // world falls through and is adopted as a new entry below.
                DimensionWorld known = stored.stream()
                        .filter(sw -> sw.getName().equals(w.getName()))
                        .findFirst().orElse(null);
                if (known != null) {
                    known.setWorld(w);
                    known.applyToWorld();
                    worlds.put(w.getName(), known);
                    worldsConfig.setWorld(known);
                    continue;
                }
            }
            // Other worlds Bukkit already loaded at startup are adopted with their real
            // environment and seed and written to the config.
            if (!worlds.containsKey(w.getName())) {
                // Only environment and seed are read from the live world, and applyToWorld is not
                // called, so the world keeps its current settings.
                DimensionWorld dw = new DimensionWorld(w.getName());
                dw.setWorld(w);
                dw.setLoaded(true);
                dw.setEnvironment(w.getEnvironment());
                dw.setSeed(w.getSeed());
                worlds.put(w.getName(), dw);
                worldsConfig.setWorld(dw);
            }
        }

        // With auto-loading off, stored worlds that Bukkit has not loaded are not tracked at all.
        if (plugin.getConfigManager().isAutoLoadWorlds()) {
            // The entries read above; those adopted there are skipped below.
            for (DimensionWorld dw : stored) {
                if (worlds.containsKey(dw.getName())) continue;
                // The stored loaded flag picks which entries come back; it is written as true on a
                // load and false on an unload.
                if (dw.isLoaded()) {
                    loader.loadWorld(dw, world -> {
                        if (world != null) {
                            // Tracked only once the load succeeds, so a failed auto-load leaves
                            // the name untracked.
                            worlds.put(dw.getName(), dw);
                            Bukkit.getPluginManager().callEvent(new DimWorldLoadEvent(dw));
                            // anchors.yml was read before this world came back, which dropped its
                            // anchors; reading it again now keeps them.
                            plugin.getConfigManager().getAnchorsConfig().load();
                            log.info("Loaded world: " + dw.getName());
                        } else {
                            log.warning("Failed to auto-load world: " + dw.getName());
                        }
                    });
                } else {
                    // Track as unloaded
                    worlds.put(dw.getName(), dw);
                }
            }
        }

        // The loads above are only scheduled, so this save runs before they finish.
        worldsConfig.saveAsync();
    }

    /**
     * Writes all tracked worlds to the worlds config and saves it synchronously.
     */
    public void saveAll() {
        for (DimensionWorld dw : worlds.values()) {
            worldsConfig.setWorld(dw);
        }
        worldsConfig.saveSync();
    }

    // -------------------------------------------------------------------------
    // Core world operations
    // -------------------------------------------------------------------------

    @Override
    public void createWorld(DimensionWorld spec, Consumer<DimensionWorld> callback) {
        // Duplicate names are rejected before the event, so listeners only see names not yet
        // tracked.
        if (worlds.containsKey(spec.getName())) {
            callback.accept(null);
            return;
        }
        DimWorldCreateEvent event = new DimWorldCreateEvent(spec.getName());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) { callback.accept(null); return; }

        loader.loadWorld(spec, world -> {
            if (world != null) {
                // The spec is tracked and saved only after Bukkit has created the world, so a
                // failed load leaves nothing in the map or the config.
                worlds.put(spec.getName(), spec);
                worldsConfig.setWorld(spec);
                worldsConfig.saveAsync();
                Bukkit.getPluginManager().callEvent(new DimWorldLoadEvent(spec));
                callback.accept(spec);
            } else {
                callback.accept(null);
            }
        });
    }

    @Override
    public void importWorld(String name, World.Environment environment, String generator, Consumer<DimensionWorld> callback) {
        if (worlds.containsKey(name)) { callback.accept(null); return; }
        DimensionWorld spec = new DimensionWorld(name);
        spec.setEnvironment(environment);
        // A null generator becomes empty, which buildCreator treats as no generator.
        spec.setGenerator(generator != null ? generator : "");
        spec.setLoaded(true);
        // createWorld then applies the same duplicate check and create event as it does for any
        // new world.
        createWorld(spec, callback);
    }

    @Override
    public void cloneWorld(String sourceName, String targetName, Consumer<DimensionWorld> callback) {
        DimensionWorld source = worlds.get(sourceName);
        // The source must be tracked, though not necessarily loaded, and the target name must be
        // free.
        if (source == null || worlds.containsKey(targetName)) { callback.accept(null); return; }

        DimWorldCreateEvent event = new DimWorldCreateEvent(targetName);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) { callback.accept(null); return; }

        loader.cloneWorld(source, targetName, clone -> {
            if (clone != null) {
                worlds.put(targetName, clone);
                worldsConfig.setWorld(clone);
                worldsConfig.saveAsync();
                callback.accept(clone);
            } else {
                callback.accept(null);
            }
        });
    }

    @Override
    public void loadWorld(String name, Consumer<Boolean> callback) {
        DimensionWorld dw = worlds.get(name);
        // Unknown names and worlds that are already loaded both answer false without scheduling
        // anything.
        if (dw == null || dw.isLoaded()) { callback.accept(false); return; }

        loader.loadWorld(dw, world -> {
            boolean success = world != null;
            if (success) {
                dw.setLoaded(true);
                worldsConfig.setWorld(dw);
                worldsConfig.saveAsync();
                Bukkit.getPluginManager().callEvent(new DimWorldLoadEvent(dw));
            }
            callback.accept(success);
        });
    }

    @Override
    public void unloadWorld(String name, boolean save, Consumer<Boolean> callback) {
        DimensionWorld dw = worlds.get(name);
        // A world that is tracked but not loaded answers false at once; delete and regen use
        // isLoaded to tell this case apart from a real failure.
        if (dw == null || !dw.isLoaded()) { callback.accept(false); return; }

        DimWorldUnloadEvent event = new DimWorldUnloadEvent(dw);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) { callback.accept(false); return; }

        // Move players out first
        if (dw.getWorld() != null) {
            // Chosen once for all players as the first Bukkit world other than this one. When
            // there is none, players are left in place.
            World fallback = getFallbackWorld(dw);
            for (Player player : dw.getWorld().getPlayers()) {
                if (fallback != null) {
                    // Each teleport runs on the player's own scheduler, and the unload below does
                    // not wait for the teleports to complete, only for the fixed delay.
                    FoliaScheduler.runForEntity(plugin, player, t ->
                            player.teleportAsync(fallback.getSpawnLocation()), null);
                }
            }
        }

        // Schedule unload on global (after player teleports settle)
        FoliaScheduler.runGlobalLater(plugin, t ->
                loader.unloadWorld(dw, save, success -> {
                    // Writing loaded=false to the config keeps the world from auto-loading at the
                    // next startup.
                    if (success) {
                        dw.setLoaded(false);
                        worldsConfig.setWorld(dw);
                        worldsConfig.saveAsync();
                    }
                    callback.accept(success);
                }), 10L); // short delay so teleports settle
    }

    @Override
    public void deleteWorld(String name, Consumer<Boolean> callback) {
        DimensionWorld dw = worlds.get(name);
        if (dw == null) { callback.accept(false); return; }

        DimWorldDeleteEvent event = new DimWorldDeleteEvent(dw);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) { callback.accept(false); return; }

        // Unload first, then delete folder
        unloadWorld(name, false, unloaded -> {
            // Never delete the folder of a world that is still loaded
            if (!unloaded && dw.isLoaded()) { callback.accept(false); return; }
            // Example: for a world that is already unloaded, unloadWorld gives false but isLoaded
            // is false, so deletion goes ahead. A cancelled unload event leaves the world loaded
            // and stops here.
            loader.deleteWorldFolder(name, deleted -> {
                if (deleted) {
                    // The entry is dropped only after the folder is gone, so a failed deletion
                    // keeps the world tracked, now unloaded.
                    worlds.remove(name);
                    worldsConfig.removeWorld(name);
                    worldsConfig.saveAsync();
                }
                callback.accept(deleted);
            });
        });
    }

    @Override
    public void removeWorld(String name, Consumer<Boolean> callback) {
        DimensionWorld dw = worlds.get(name);
        if (dw == null) { callback.accept(false); return; }
        // Unloading first if needed
        unloadWorld(name, true, success -> {
            // The unload result is not consulted, so a world that was never loaded is removed too,
            // and its folder on disk is left in place.
            worlds.remove(name);
            worldsConfig.removeWorld(name);
            worldsConfig.saveAsync();
            callback.accept(true);
        });
    }

    @Override
    public void regenWorld(String name, Consumer<Boolean> callback) {
        DimensionWorld dw = worlds.get(name);
        if (dw == null) { callback.accept(false); return; }

        // Keep the creation settings before deleting
        World.Environment env = dw.getEnvironment();
        long seed = dw.getSeed();
        String gen = dw.getGenerator();
        WorldType type = dw.getWorldType();

        unloadWorld(name, false, unloaded -> {
            // Never delete the folder of a world that is still loaded
            if (!unloaded && dw.isLoaded()) { callback.accept(false); return; }
            loader.deleteWorldFolder(name, deleted -> {
                if (!deleted) { callback.accept(false); return; }

                // Only the four captured creation settings carry over; alias, gameplay, spawn and
                // fee settings start from their defaults.
                DimensionWorld newSpec = new DimensionWorld(name);
                newSpec.setEnvironment(env);
                newSpec.setSeed(seed);
                newSpec.setGenerator(gen);
                newSpec.setWorldType(type);
                newSpec.setLoaded(true);
                // createWorld refuses names that are already tracked, so the old entry leaves the
                // map first.
                worlds.remove(name);
                // If the create event is cancelled or creation fails, the callback gets false and
                // the name is no longer tracked.
                createWorld(newSpec, created -> callback.accept(created != null));
            });
        });
    }

    // -------------------------------------------------------------------------
    // Query
    // -------------------------------------------------------------------------

    @Override
    public DimensionWorld getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public DimensionWorld getWorld(World world) {
        // Looks the world up by name, so a Bukkit world that is not tracked gives null, as does a
        // null argument.
        return world == null ? null : worlds.get(world.getName());
    }

    @Override
    public Collection<DimensionWorld> getAllWorlds() {
        // A read-only live view, so later additions and removals show through it.
        return Collections.unmodifiableCollection(worlds.values());
    }

    @Override
    public boolean isTracked(String name) {
        return worlds.containsKey(name);
    }

    // -------------------------------------------------------------------------
    // Internal: track pre-loaded worlds
    // -------------------------------------------------------------------------

    public void registerTracked(DimensionWorld world) {
        // Replaces any entry with the same name without touching the config or firing events.
        worlds.put(world.getName(), world);
    }

    // -------------------------------------------------------------------------
    // Pending actions (for chat-input based workflows)
    // -------------------------------------------------------------------------

    public record PendingAction(String type, String[] args, Runnable action) {}

    /**
     * A newer action replaces the older one, and expiry uses remove(key, value) so an old timer
     * cannot drop a newer action. Example: if action A is replaced by B after 10 seconds, A's
     * timer fires at 30 seconds, finds B and leaves it.
     */
    public void addPendingAction(UUID playerId, PendingAction action) {
        pendingActions.put(playerId, action);
        // Auto-expire after 30 seconds using Folia scheduler
        FoliaScheduler.runAsyncLater(plugin, t ->
                pendingActions.remove(playerId, action), 30L, TimeUnit.SECONDS);
    }

    public PendingAction consumePendingAction(UUID playerId) {
        // Removes and returns in one step, so each action is handed out at most once; the result
        // is null when none is pending or it has expired.
        return pendingActions.remove(playerId);
    }

    public boolean hasPendingAction(UUID playerId) {
        return pendingActions.containsKey(playerId);
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    /** Returns a world that is not the given world, to move players to. */
    private World getFallbackWorld(DimensionWorld exclude) {
        // Follows the order of Bukkit.getWorlds and returns null when this is the only world.
        return Bukkit.getWorlds().stream()
                .filter(w -> !w.getName().equals(exclude.getName()))
                .findFirst()
                .orElse(null);
    }
}
