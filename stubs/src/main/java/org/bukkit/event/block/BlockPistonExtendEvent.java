// Stand-in for the Minecraft server API (not the real one): a piston pushes blocks.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A piston extends and pushes blocks in a direction. */
public class BlockPistonExtendEvent extends Event implements Cancellable {

    private final List<Block> blocks;
    private boolean cancelled;

    public BlockPistonExtendEvent(List<Block> blocks) {
        this.blocks = new ArrayList<>(blocks);
    }

    /** The blocks that would be moved. */
    public List<Block> getBlocks() {
        return blocks;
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
