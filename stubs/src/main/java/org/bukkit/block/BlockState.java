// Stand-in for the Minecraft server API (not the real one): a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** A block's state; plain blocks have nothing to store. */
public class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return block.getType();
    }

    public Location getLocation() {
        return block.getLocation();
    }

    /** Writes this state back to the block. */
    public boolean update() {
        return true;
    }
}
