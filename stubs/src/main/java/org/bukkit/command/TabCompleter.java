// Stand-in for the Minecraft server API (not the real one): completes a plug-in command's arguments.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** @param args the arguments so far; the last one is the one being completed (may be "") */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
