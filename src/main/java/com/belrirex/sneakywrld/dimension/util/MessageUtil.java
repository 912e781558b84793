package com.belrirex.sneakywrld.dimension.util;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

/**
 * Convenience helpers for sending messages to CommandSenders.
 */
public final class MessageUtil {

    private MessageUtil() {}

    /**
     * Resolved on every call, so messages always come from the current config; this needs the
     * plugin instance to be set.
     */
    private static MessagesConfig messages() {
        return DimensionPlugin.getInstance().getConfigManager().getMessages();
    }

    /** Send a message by key with optional placeholder replacements. */
    public static void send(CommandSender sender, String key, String... placeholders) {
        sender.sendMessage(messages().get(key, placeholders));
    }

    /** Send a raw component. */
    public static void send(CommandSender sender, Component component) {
        sender.sendMessage(component);
    }

    /** Send the prefix followed by a key message. */
    public static void sendPrefixed(CommandSender sender, String key, String... placeholders) {
        // Prefix and body are looked up separately and joined, so the prefix never takes the
        // placeholders.
        Component prefix = messages().prefix();
        Component msg = messages().get(key, placeholders);
        sender.sendMessage(prefix.append(msg));
    }
}
