// Stand-in for the Minecraft server API (not the real one): a slime (the plug-in's bludger).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** A slime with a size. */
public class Slime extends Entity {

    private int size = 1;

    public Slime(Location location) {
        super(EntityType.SLIME, UUID.randomUUID(), location);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
