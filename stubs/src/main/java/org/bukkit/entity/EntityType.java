// Stand-in for the Minecraft server API (not the real one): the kinds of entities.
package org.bukkit.entity;

/** The entity kinds the plug-in uses. */
public enum EntityType {
    PLAYER,
    SLIME,
    ARMOR_STAND
}
