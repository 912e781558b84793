package com.belrirex.sneakywrld.dimension.destination;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Resolves an {@code e:world:x:y:z[:yaw:pitch]} destination to fixed coordinates.
 */
public class ExactDestination implements Destination {

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    /**
     * No range check: any coordinates, yaw and pitch are kept as given.
     */
    public ExactDestination(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public Optional<Location> resolve(Player requester) {
        // The world is looked up on every call, so the destination resolves once the world is
        // loaded and fails while it is not.
        World world = Bukkit.getWorld(worldName);
        if (world == null) return Optional.empty();
        // A new Location on each call, so callers may change it freely.
        return Optional.of(new Location(world, x, y, z, yaw, pitch));
    }

    @Override
    public String describe() {
        // Uses the "exact:" prefix and leaves out yaw and pitch. For example, arena at 10, 64, -5
        // gives "exact:arena:10.0:64.0:-5.0".
        return "exact:" + worldName + ":" + x + ":" + y + ":" + z;
    }
}
