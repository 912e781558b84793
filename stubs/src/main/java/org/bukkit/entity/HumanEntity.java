// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {

    protected HumanEntity(UUID uuid, Location location) { super(EntityType.PLAYER, uuid, location); }
}
