// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event;

public interface Listener {}
