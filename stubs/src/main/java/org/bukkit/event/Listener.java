// Stand-in for the Minecraft server API (not the real one): marks a class holding event handlers.
package org.bukkit.event;

/** Marker: public methods annotated with {@link EventHandler} are found by registerEvents. */
public interface Listener {
}
