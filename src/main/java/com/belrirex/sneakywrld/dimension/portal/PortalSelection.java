package com.belrirex.sneakywrld.dimension.portal;

import org.bukkit.Location;

/**
 * The two corners a player has picked for a new portal.
 */
public class PortalSelection {

    /**
     * Both start null. isComplete checks only that both are set, not that they are in the same
     * world.
     */
    private Location pos1;
    private Location pos2;

    public Location getPos1()          { return pos1; }
    public void setPos1(Location pos1) { this.pos1 = pos1; }
    public Location getPos2()          { return pos2; }
    public void setPos2(Location pos2) { this.pos2 = pos2; }

    public boolean isComplete() {
        return pos1 != null && pos2 != null;
    }
}
