// Stand-in for the Minecraft server API (not the real one): runs a plug-in command.
package org.bukkit.command;

public interface CommandExecutor {

    /** @return whether the command was used correctly (the stand-in does not act on false) */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
