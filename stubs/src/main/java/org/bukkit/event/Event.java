// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event;

/** Base of all events; the cancelled flag is kept here and exposed by the events that are Cancellable. */
public abstract class Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    public HandlerList getHandlers() { return HANDLERS; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
