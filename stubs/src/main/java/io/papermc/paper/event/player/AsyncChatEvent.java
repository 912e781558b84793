// Part of the stand-in for the game server (stubs/): not the real server API.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** Fired off the main thread when a player chats. */
public class AsyncChatEvent extends PlayerEvent implements Cancellable {
    private final Component message;

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() { return message; }
}
