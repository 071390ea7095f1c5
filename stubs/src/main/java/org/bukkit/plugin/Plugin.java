// Stand-in for the Minecraft server API (not the real one): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

    String getName();

    boolean isEnabled();

    /** {@code plugins/<name>/} under the server folder. */
    File getDataFolder();

    /** Prints {@code [<name>] message} on the server console. */
    Logger getLogger();

    /** Called by the host when the plug-in is enabled. */
    void onEnable();

    /** Called by the host when the plug-in is disabled. */
    void onDisable();
}
