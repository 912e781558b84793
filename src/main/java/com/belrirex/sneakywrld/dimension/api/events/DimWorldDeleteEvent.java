/*
 * Cancellable Bukkit event that wraps the DimensionWorld about to be deleted, with the static
 * handler list Bukkit finds through getHandlerList.
 */
package com.belrirex.sneakywrld.dimension.api.events;

import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a world is deleted; cancelling keeps the world and its folder.
 */
public class DimWorldDeleteEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The tracked entry itself is passed, so listeners can read the world's settings before any
     * deletion happens.
     */
    private final DimensionWorld world;
    private boolean cancelled;

    public DimWorldDeleteEvent(DimensionWorld world) {
        this.world = world;
    }

    public DimensionWorld getWorld() { return world; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
