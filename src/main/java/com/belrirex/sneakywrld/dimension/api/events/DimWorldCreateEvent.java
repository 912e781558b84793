/*
 * Cancellable Bukkit event that carries only a world name as a string, with a static handler list
 * that Bukkit looks up through getHandlerList.
 */
package com.belrirex.sneakywrld.dimension.api.events;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a world is created or cloned; cancelling stops the creation.
 */
public class DimWorldCreateEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * A plain name rather than a DimensionWorld, so listeners get no environment, seed or
     * generator from this event.
     */
    private final String worldName;
    private boolean cancelled;

    public DimWorldCreateEvent(String worldName) {
        this.worldName = worldName;
    }

    public String getWorldName() { return worldName; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
