package com.belrirex.sneakywrld.dimension.destination;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A resolvable teleport destination.
 *
 * <p>Supports multiple formats:</p>
 * <ul>
 *   <li>{@code w:worldname} or {@code worldname} — spawn of a DimensionWorld</li>
 *   <li>{@code pl:playername} — current location of an online player</li>
 *   <li>{@code e:world:x:y:z[:yaw:pitch]} — exact coordinates</li>
 *   <li>{@code a:anchorname} — a named anchor point from the anchors config</li>
 * </ul>
 */
public interface Destination {

    /**
     * Resolve this destination to a concrete Bukkit {@link Location}.
     *
     * @param requester the player initiating the teleport (may be used for context)
     * @return the resolved location, or empty if it cannot be resolved right now
     */
    Optional<Location> resolve(Player requester);

    /**
     * Returns a human-readable description of the destination for display in GUIs.
     */
    String describe();
}
