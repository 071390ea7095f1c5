// Stand-in for the Minecraft server API (not the real one): a piston pushes blocks.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A piston extends and pushes blocks in a direction. */
public class BlockPistonExtendEvent extends Event implements Cancellable {

    private final Block piston;
    private final List<Block> blocks;
    private final BlockFace direction;
    private boolean cancelled;

    public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) {
        this.piston = piston;
        this.blocks = new ArrayList<>(blocks);
        this.direction = direction;
    }

    /** The piston. */
    public Block getBlock() {
        return piston;
    }

    /** The blocks that would be moved. */
    public List<Block> getBlocks() {
        return blocks;
    }

    public BlockFace getDirection() {
        return direction;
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
