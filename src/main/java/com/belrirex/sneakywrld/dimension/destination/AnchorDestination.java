/*
 * Looks up a named anchor in the plugin's anchors config each time resolve is called, rather than
 * when the object is built. The requesting player is ignored.
 */
package com.belrirex.sneakywrld.dimension.destination;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Resolves an {@code a:name} destination to a named anchor point from the anchors config.
 */
public class AnchorDestination implements Destination {

    private final String anchorName;

    public AnchorDestination(String anchorName) {
        this.anchorName = anchorName;
    }

    @Override
    public Optional<Location> resolve(Player requester) {
        // If getAnchor returns null, ofNullable below turns it into an empty Optional.
        Location loc = DimensionPlugin.getInstance()
                .getConfigManager().getAnchorsConfig().getAnchor(anchorName);
        return Optional.ofNullable(loc);
    }

    @Override
    public String describe() {
        return "anchor:" + anchorName;
    }
}
