// Stand-in for the Minecraft server API (not the real one): a 16x16 column of the world.
package org.bukkit;

/** A chunk of the stand-in world; chunks are always loaded. */
public class Chunk {

    public boolean isLoaded() {
        return true;
    }
}
