// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final UUID uuid;
    protected Location location;

    public Entity(EntityType type, UUID uuid, Location location) {
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
    }

    public EntityType getType() { return type; }

    public UUID getUniqueId() { return uuid; }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location.clone(); }

    public void remove() { getWorld().entityList().remove(this); }

    /** Folia only: the stand-in runs the Paper scheduler. */
    public EntityScheduler getScheduler() { throw new UnsupportedOperationException("Folia only"); }
}
