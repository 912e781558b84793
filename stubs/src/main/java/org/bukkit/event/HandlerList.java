// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event;

/** Kept for events written for the real server; the stand-in finds handlers by type instead. */
public class HandlerList {}
