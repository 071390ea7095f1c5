// Stand-in for the Minecraft server API (not the real one): a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A player places a block; it is set only if building is allowed and the event not cancelled. */
public class BlockPlaceEvent extends Event implements Cancellable {

    private final Block block;
    private boolean build = true;
    private boolean cancelled;

    public BlockPlaceEvent(Block block) {
        this.block = block;
    }

    /** The block where the new one goes. */
    public Block getBlock() {
        return block;
    }

    public boolean canBuild() {
        return build;
    }

    public void setBuild(boolean build) {
        this.build = build;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
