package com.belrirex.sneakywrld.dimension.listeners;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.gui.BaseGui;
import com.belrirex.sneakywrld.dimension.gui.GuiManager;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Routes inventory clicks to the player's open GUI and chat messages to a pending GUI prompt.
 */
public class GuiListener implements Listener {

    private final DimensionPlugin plugin;
    private final GuiManager guiManager;

    public GuiListener(DimensionPlugin plugin) {
        this.plugin = plugin;
        // Captured once, so the plugin must create its GuiManager before this listener is built.
        this.guiManager = plugin.getGuiManager();
    }

    /**
     * HIGH runs after lower priorities and overrides their cancel flag. HIGHEST and MONITOR
     * handlers still see the event later.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // Any HumanEntity can click; only players can have a GUI here.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        BaseGui gui = guiManager.getOpenGui(player);
        if (gui == null) return;
        // Every click is cancelled while a GUI is open, including clicks in the player's own
        // inventory, so no item can be taken out of or put into the menu.
        event.setCancelled(true);
        gui.handleClick(event);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        // The close for the previous GUI fires inside BaseGui.open's openInventory call, before
        // the new GUI registers, so removing the record on every close never drops the new one.
        guiManager.unregister(player);
    }

    /**
     * LOWEST runs first, so handlers that ignore cancelled events never see the prompt answer.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        // Called from the chat thread, so GuiManager's pending-input check must tolerate being
        // called off the player's thread.
        if (!guiManager.hasPendingInput(player)) return;
        // The typed text is an answer to the prompt, so it is not broadcast.
        event.setCancelled(true);
        // Plain-text serializing drops colours and formatting from the answer.
        String input = PlainTextComponentSerializer.plainText().serialize(event.message());
        // Chat arrives off the player's thread; the callback may open a GUI, so it runs on the
        // player's scheduler.
        FoliaScheduler.runForEntity(plugin, player, t -> guiManager.submitInput(player, input), null);
    }
}
