// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit;

public enum WorldType {
    NORMAL, FLAT, AMPLIFIED, LARGE_BIOMES;

    /**
     * Gives the constant name, unlike Bukkit, where NORMAL gives DEFAULT and LARGE_BIOMES gives
     * LARGEBIOMES.
     */
    public String getName() { return name(); }

    public static WorldType getByName(String name) {
        for (WorldType t : values()) if (t.name().equalsIgnoreCase(name)) return t;
        return null;
    }
}
