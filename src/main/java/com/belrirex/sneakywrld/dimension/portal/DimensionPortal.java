package com.belrirex.sneakywrld.dimension.portal;

/**
 * A named box of blocks in one world that teleports players who walk into it.
 */
public class DimensionPortal {

    /**
     * Name, world and corners are fixed once built; only the settings below can change.
     */
    private final String name;
    private final String world;
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    /**
     * Defaults: no destination, no permission, no fee, safe teleport, enabled.
     */
    private String destination = "";
    private String permission = "";
    private double fee = 0.0;
    private boolean safe = true;
    private boolean enabled = true;

    /**
     * The corners may be given in any order; min and max are kept per axis.
     */
    public DimensionPortal(String name, String world,
                           double x1, double y1, double z1,
                           double x2, double y2, double z2) {
        this.name = name;
        this.world = world;
        // Example: corners (5.7, 64, 2) and (3.2, 67, 2) give min (3.2, 64, 2) and max (5.7, 67,
        // 2).
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /**
     * True when the block at the position lies in this portal's world and inside the box of whole
     * blocks between the corners, both corner blocks included.
     */
    public boolean contains(String world, double x, double y, double z) {
        // World names are compared case-sensitively.
        if (!this.world.equals(world)) return false;
        return within(x, minX, maxX) && within(y, minY, maxY) && within(z, minZ, maxZ);
    }

    /**
     * Compares block coordinates. With min 3.2 and max 5.7, blocks 3 to 5 count, so 5.99 is inside
     * and 6.0 is not. floor makes -0.5 block -1.
     */
    private static boolean within(double v, double min, double max) {
        double block = Math.floor(v);
        return block >= Math.floor(min) && block <= Math.floor(max);
    }

    /** Size in blocks as width x height x depth, e.g. "3x4x1". */
    public String getSizeString() {
        return blocks(minX, maxX) + "x" + blocks(minY, maxY) + "x" + blocks(minZ, maxZ);
    }

    private static int blocks(double min, double max) {
        // The example corners give 5 - 3 + 1 = 3 wide and 67 - 64 + 1 = 4 high, i.e. "3x4x1".
        return (int) (Math.floor(max) - Math.floor(min)) + 1;
    }

    public String getName()  { return name; }
    public String getWorld() { return world; }
    public double getMinX()  { return minX; }
    public double getMinY()  { return minY; }
    public double getMinZ()  { return minZ; }
    public double getMaxX()  { return maxX; }
    public double getMaxY()  { return maxY; }
    public double getMaxZ()  { return maxZ; }

    public String getDestination()                { return destination; }
    public void setDestination(String destination) { this.destination = destination; }
    public String getPermission()                 { return permission; }
    public void setPermission(String permission)  { this.permission = permission; }
    public double getFee()                        { return fee; }
    public void setFee(double fee)                { this.fee = fee; }
    public boolean isSafe()                       { return safe; }
    public void setSafe(boolean safe)             { this.safe = safe; }
    public boolean isEnabled()                    { return enabled; }
    public void setEnabled(boolean enabled)       { this.enabled = enabled; }
}
