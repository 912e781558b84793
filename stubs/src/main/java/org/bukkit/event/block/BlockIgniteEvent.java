// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockIgniteEvent extends Event implements Cancellable {

    public enum IgniteCause { FLINT_AND_STEEL, LAVA }

    private final Block block;
    private final IgniteCause cause;

    public BlockIgniteEvent(Block block, IgniteCause cause) {
        this.block = block;
        this.cause = cause;
    }

    public Block getBlock() { return block; }

    public IgniteCause getCause() { return cause; }
}
