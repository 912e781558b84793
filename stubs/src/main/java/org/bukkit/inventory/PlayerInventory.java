// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(36, null); }

    /** The held slot is always the first. */
    public ItemStack getItemInMainHand() { return getItem(0); }
}
