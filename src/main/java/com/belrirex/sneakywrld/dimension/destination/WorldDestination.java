/*
 * Resolves a tracked DimensionWorld by name to its stored spawn. If no usable spawn is stored, it
 * falls back to a spawn that SafeLocation computes on the loaded Bukkit world. The requester is
 * ignored.
 */
package com.belrirex.sneakywrld.dimension.destination;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.util.SafeLocation;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Resolves a {@code w:worldname} destination to the spawn location of a {@link DimensionWorld}.
 */
public class WorldDestination implements Destination {

    private final String worldName;

    public WorldDestination(String worldName) {
        this.worldName = worldName;
    }

    @Override
    public Optional<Location> resolve(Player requester) {
        DimensionWorld dw = DimensionPlugin.getInstance().getWorldManager().getWorld(worldName);
        // Untracked or unloaded worlds resolve to empty. This check also ensures dw.getWorld() is
        // non-null when the fallback below uses it.
        if (dw == null || !dw.isLoaded() || dw.getWorld() == null) return Optional.empty();

        Location spawn = dw.getSpawnLocation();
        // A stored spawn whose world is null is treated as unusable and is not returned.
        if (spawn != null && spawn.getWorld() != null) return Optional.of(spawn);

        return SafeLocation.findSafeSpawn(dw.getWorld());
    }

    @Override
    public String describe() {
        return "world:" + worldName;
    }

    public String getWorldName() {
        return worldName;
    }
}
