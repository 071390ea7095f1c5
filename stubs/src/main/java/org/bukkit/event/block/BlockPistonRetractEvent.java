// Stand-in for the Minecraft server API (not the real one): a piston retracts.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A piston retracts (a sticky one pulls a block back). */
public class BlockPistonRetractEvent extends Event implements Cancellable {

    private final Block piston;
    private final BlockFace direction;
    private boolean cancelled;

    public BlockPistonRetractEvent(Block piston, BlockFace direction) {
        this.piston = piston;
        this.direction = direction;
    }

    /** The piston. */
    public Block getBlock() {
        return piston;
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
