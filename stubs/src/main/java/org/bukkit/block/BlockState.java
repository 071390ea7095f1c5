// Stand-in for the Minecraft server API (not the real one): a snapshot of a block.
package org.bukkit.block;

/** A block's state; plain blocks have nothing to store. */
public class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
