// Stand-in for the Minecraft server API (not the real one): unregistering listeners.
package org.bukkit.event;

import standin.StandInServer;

public class HandlerList {

    /** Removes every handler method of this listener from the current server. */
    public static void unregisterAll(Listener listener) {
        StandInServer.get().getPluginManager().unregisterAll(listener);
    }
}
