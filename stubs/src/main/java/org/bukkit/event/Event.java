// Stand-in for the Minecraft server API (not the real one): the base of every event.
package org.bukkit.event;

/** Something that happened on the server; handed to listeners by PluginManager.callEvent. */
public abstract class Event {
}
