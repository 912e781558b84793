// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final Component title;
    private ItemStack[] items;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** The title the inventory was made with (a view's title on the real server). */
    public Component title() { return title; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    /** Puts each item in the first empty slot; items that find none are dropped. */
    public void addItem(ItemStack... add) {
        for (ItemStack item : add) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) { items[i] = item; break; }
            }
        }
    }

    public ItemStack[] getContents() { return items.clone(); }

    public void setContents(ItemStack[] contents) { items = contents.clone(); }

    public void clear() { items = new ItemStack[items.length]; }
}
