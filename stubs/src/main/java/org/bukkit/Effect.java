// Stand-in for the Minecraft server API (not the real one): visual effects shown to a player.
package org.bukkit;

/** The effects the plug-in plays. */
public enum Effect {
    /**
     * Only FLAME here; Bukkit has many more.
     */
    FLAME
}
