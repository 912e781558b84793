/*
 * Resolves to wherever the exactly named player is standing at the moment resolve is called. The
 * requester is not used.
 */
package com.belrirex.sneakywrld.dimension.destination;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Resolves a {@code pl:playername} destination to the player's current location.
 */
public class PlayerDestination implements Destination {

    private final String playerName;

    public PlayerDestination(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public Optional<Location> resolve(Player requester) {
        Player target = Bukkit.getPlayerExact(playerName);
        // If the target is absent or offline, the result is empty, so callers must handle a player
        // who has since left.
        if (target == null || !target.isOnline()) return Optional.empty();
        return Optional.of(target.getLocation());
    }

    @Override
    public String describe() {
        return "player:" + playerName;
    }
}
