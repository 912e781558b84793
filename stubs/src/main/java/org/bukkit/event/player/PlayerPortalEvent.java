// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerMoveEvent {

    public PlayerPortalEvent(Player player, Location from, Location to) { super(player, from, to); }
}
