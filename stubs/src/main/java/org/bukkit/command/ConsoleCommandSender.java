// Stand-in for the Minecraft server API (not the real one): the server console as a command sender.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;
import standin.StandInServer;

/** Named "CONSOLE", has every permission; what it is told is printed with color codes stripped. */
public class ConsoleCommandSender implements CommandSender {

    private final StandInServer server;

    public ConsoleCommandSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(ChatColor.stripColor(String.valueOf(message)));
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
