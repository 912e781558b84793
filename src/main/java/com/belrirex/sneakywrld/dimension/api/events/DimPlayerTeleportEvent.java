package com.belrirex.sneakywrld.dimension.api.events;

import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before /dim tp moves a player to a world; cancelling stops the teleport.
 */
public class DimPlayerTeleportEvent extends Event implements Cancellable {

    /**
     * Bukkit requires getHandlers and the static getHandlerList to return this same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    /** Null when the player is in a world this plugin does not track. */
    private final DimensionWorld from;
    private final DimensionWorld to;
    /**
     * Starts false; any listener may set it, and the last value wins.
     */
    private boolean cancelled;

    /**
     * Uses Event's default constructor, so this is a synchronous event.
     */
    public DimPlayerTeleportEvent(Player player, DimensionWorld from, DimensionWorld to) {
        this.player = player;
        this.from = from;
        this.to = to;
    }

    public Player getPlayer()       { return player; }
    public DimensionWorld getFrom() { return from; }
    public DimensionWorld getTo()   { return to; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
