package com.belrirex.sneakywrld.dimension.util;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Finds a place near a world's spawn where a player can stand.
 */
public final class SafeLocation {

    /** How far from the spawn column, in blocks, the search reaches on each axis. */
    private static final int SEARCH_RADIUS = 16;

    private SafeLocation() {}

    /**
     * Searches the spawn column first, then square rings of growing radius around it. Returns the
     * centre of the first block with solid ground below and two air blocks for the player, keeping
     * the spawn's yaw and pitch, or empty when no column within the radius qualifies.
     */
    public static Optional<Location> findSafeSpawn(World world) {
        Location spawn = world.getSpawnLocation();
        // Block coordinates, so the search is centred on the spawn's block column.
        int cx = spawn.getBlockX();
        int cz = spawn.getBlockZ();

        // r = 0 checks only the spawn column. Radius 16 covers 33 x 33 = 1089 columns at most.
        for (int r = 0; r <= SEARCH_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the edge of the ring; the columns inside were checked at smaller radii.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    Optional<Location> found = standingSpot(world, cx + dx, cz + dz, spawn);
                    if (found.isPresent()) return found;
                }
            }
        }
        return Optional.empty();
    }

    private static Optional<Location> standingSpot(World world, int x, int z, Location spawn) {
        // This is the highest non-air block, which may be water or leaves; the isSolid check below
        // rejects the non-solid ones.
        int ground = world.getHighestBlockYAt(x, z);
        // An empty column, as in a void world, reports a height below the world's floor.
        if (ground < world.getMinHeight()) return Optional.empty();
        // Feet and head must both fit below the build limit.
        if (ground + 2 >= world.getMaxHeight()) return Optional.empty();
        if (!world.getBlockAt(x, ground, z).getType().isSolid()) return Optional.empty();
        if (!world.getBlockAt(x, ground + 1, z).getType().isAir()) return Optional.empty();
        if (!world.getBlockAt(x, ground + 2, z).getType().isAir()) return Optional.empty();
        // +0.5 centres the player on the block. Example: ground 63 at x 10, z -4 gives 10.5, 64,
        // -3.5.
        return Optional.of(new Location(world, x + 0.5, ground + 1, z + 0.5, spawn.getYaw(), spawn.getPitch()));
    }
}
