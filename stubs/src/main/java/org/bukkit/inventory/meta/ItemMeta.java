// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;

    public Component displayName() { return displayName; }

    public void displayName(Component name) { this.displayName = name; }

    public List<Component> lore() { return lore; }

    public void lore(List<Component> lore) { this.lore = lore; }

    public boolean hasCustomModelData() { return customModelData != null; }

    public int getCustomModelData() { return customModelData; }

    public void setCustomModelData(Integer data) { this.customModelData = data; }

    @Override
    public ItemMeta clone() {
        // Shallow: the copy shares the lore list, which Bukkit's item meta copies.
        try { return (ItemMeta) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
}
