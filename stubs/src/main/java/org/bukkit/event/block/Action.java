// Stand-in for the Minecraft server API (not the real one): how a player clicked.
package org.bukkit.event.block;

/** The kinds of clicks of a PlayerInteractEvent. */
public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_AIR,
    RIGHT_CLICK_BLOCK
}
