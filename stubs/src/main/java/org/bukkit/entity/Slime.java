// Stand-in for the Minecraft server API (not the real one): a slime (the plug-in's bludger).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** A slime. */
public class Slime extends Entity {

    public Slime(Location location) {
        super(EntityType.SLIME, UUID.randomUUID(), location);
    }

    /** Nothing draws the slime here, so its size is not kept. */
    public void setSize(int size) {
    }
}
