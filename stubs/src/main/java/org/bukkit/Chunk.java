// Stand-in for the Minecraft server API (not the real one): a 16x16 column of the world.
package org.bukkit;

/** A chunk of the stand-in world; chunks are always loaded. */
public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public boolean isLoaded() {
        return true;
    }
}
