// Stand-in for the Minecraft server API (not the real one): an entity explodes.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** An entity explodes; blockList() (changeable) holds the blocks it would destroy. */
public class EntityExplodeEvent extends Event implements Cancellable {

    private final List<Block> blocks;
    private boolean cancelled;

    public EntityExplodeEvent(List<Block> blocks) {
        this.blocks = new ArrayList<>(blocks);
    }

    /** The blocks to destroy; handlers may remove some. */
    public List<Block> blockList() {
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
