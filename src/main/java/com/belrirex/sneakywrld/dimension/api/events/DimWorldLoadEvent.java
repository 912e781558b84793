/*
 * Non-cancellable Bukkit event that wraps the loaded DimensionWorld; listeners can only react,
 * since there is no setCancelled.
 */
package com.belrirex.sneakywrld.dimension.api.events;

import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a world has been loaded.
 */
public class DimWorldLoadEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final DimensionWorld world;

    public DimWorldLoadEvent(DimensionWorld world) {
        this.world = world;
    }

    public DimensionWorld getWorld() { return world; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
