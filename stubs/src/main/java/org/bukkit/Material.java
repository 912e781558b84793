// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit;

/** The blocks of the stand-in terrain (solid ones marked) and the items the plugin shows. */
public enum Material {
    AIR(false), BEDROCK(true), STONE(true), DIRT(true), GRASS_BLOCK(true), SAND(true), GLASS(true),
    NETHERRACK(true), END_STONE(true), OAK_LEAVES(true), TNT(true), GRAY_WOOL(true), LIME_WOOL(true),
    ORANGE_WOOL(true), LIME_CONCRETE(true), RED_CONCRETE(true), LIME_CONCRETE_POWDER(true),
    END_PORTAL_FRAME(true), BARRIER(true), IRON_BARS(true), IRON_DOOR(true),
    ARROW(false), BLAZE_POWDER(false), BLAZE_ROD(false), BOOK(false), COMPARATOR(false), COMPASS(false),
    DIAMOND_SWORD(false), EMERALD(false), ENDER_EYE(false), ENDER_PEARL(false), GOLD_NUGGET(false),
    GRAY_DYE(false), GRAY_STAINED_GLASS_PANE(false), LIME_DYE(false), NAME_TAG(false), NETHER_STAR(false),
    PAPER(false), SKELETON_SKULL(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }

    public boolean isAir() { return this == AIR; }
}
