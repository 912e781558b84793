package com.belrirex.sneakywrld.dimension.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

/**
 * Tracks open GUIs and pending chat-input callbacks.
 *
 * <p>When a GUI needs text input the flow is:
 * <ol>
 *   <li>{@link #promptInput(Player, String, Consumer)} — closes inventory, prints prompt, stores callback</li>
 *   <li>The player's chat response is passed to {@link #submitInput(Player, String)}, which fires the callback.</li>
 * </ol>
 */
public class GuiManager {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    /**
     * One entry per player UUID; opening another GUI replaces the previous entry rather than
     * stacking.
     */
    private final Map<UUID, BaseGui> openGuis = new HashMap<>();
    private final Map<UUID, Consumer<String>> pendingInputs = new HashMap<>();

    // ──────────────────────────────────────────────
    // GUI lifecycle
    // ──────────────────────────────────────────────

    /** Records that {@code player} has {@code gui} open. Called by {@link BaseGui#open()}. */
    public void register(Player player, BaseGui gui) {
        openGuis.put(player.getUniqueId(), gui);
    }

    /** Removes the open-GUI record. */
    public void unregister(Player player) {
        openGuis.remove(player.getUniqueId());
    }

    public BaseGui getOpenGui(Player player) {
        return openGuis.get(player.getUniqueId());
    }

    public boolean hasOpenGui(Player player) {
        return openGuis.containsKey(player.getUniqueId());
    }

    // ──────────────────────────────────────────────
    // Chat input flow
    // ──────────────────────────────────────────────

    /**
     * Closes {@code player}'s inventory, prints a MiniMessage prompt, and waits for a chat response.
     *
     * @param player       the player to prompt
     * @param miniMessageLine MiniMessage string rendered as the prompt line
     * @param callback     called with the trimmed chat message when the player responds
     */
    public void promptInput(Player player, String miniMessageLine, Consumer<String> callback) {
        // The inventory is closed first so the player can type in chat; the callback is stored
        // last, after the prompt is shown.
        player.closeInventory();
        player.sendMessage(MM.deserialize(miniMessageLine));
        player.sendMessage(MM.deserialize("<gray>Type <red>cancel</red> to cancel."));
        // A second prompt replaces any earlier pending callback for the same player, which is then
        // never called.
        pendingInputs.put(player.getUniqueId(), callback);
    }

    public boolean hasPendingInput(Player player) {
        return pendingInputs.containsKey(player.getUniqueId());
    }

    /**
     * Delivers {@code input} to the waiting callback, then clears it.
     * If the trimmed input equals "cancel", the callback is NOT called.
     */
    public void submitInput(Player player, String input) {
        // Removed before anything else, so the callback fires at most once and "cancel" also
        // clears it.
        Consumer<String> callback = pendingInputs.remove(player.getUniqueId());
        if (callback == null) return;

        String trimmed = input.trim();
        // Case-insensitive, so "Cancel" or " CANCEL " also cancel; a real value of "cancel" can
        // never be submitted.
        if (trimmed.equalsIgnoreCase("cancel")) return;

        callback.accept(trimmed);
    }

    /** Discards any pending input callback for {@code player}. */
    public void clearInput(Player player) {
        pendingInputs.remove(player.getUniqueId());
    }
}
