// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event implements Cancellable {
    private final Entity entity;

    public FoodLevelChangeEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
