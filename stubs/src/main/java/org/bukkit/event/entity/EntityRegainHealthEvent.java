// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityRegainHealthEvent extends Event implements Cancellable {

    public enum RegainReason { SATIATED, MAGIC }

    private final Entity entity;
    private final RegainReason reason;

    public EntityRegainHealthEvent(Entity entity, RegainReason reason) {
        this.entity = entity;
        this.reason = reason;
    }

    public Entity getEntity() { return entity; }

    public RegainReason getRegainReason() { return reason; }
}
