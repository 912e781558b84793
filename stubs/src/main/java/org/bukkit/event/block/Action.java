// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.block;

public enum Action { LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK }
