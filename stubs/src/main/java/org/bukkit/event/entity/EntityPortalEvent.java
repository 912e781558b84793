// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityPortalEvent extends Event implements Cancellable {
    private final Entity entity;
    private final Location from;
    private final Location to;

    public EntityPortalEvent(Entity entity, Location from, Location to) {
        this.entity = entity;
        this.from = from;
        this.to = to;
    }

    public Entity getEntity() { return entity; }

    public Location getFrom() { return from; }

    public Location getTo() { return to; }
}
