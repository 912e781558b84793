// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Depends on height only, and x and z are ignored.
     */
    public Material getType() { return world.terrainAt(y); }

    public World getWorld() { return world; }

    public Location getLocation() { return new Location(world, x, y, z); }
}
