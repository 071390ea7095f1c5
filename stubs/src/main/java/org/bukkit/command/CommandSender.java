// Stand-in for the Minecraft server API (not the real one): whoever runs a command (console or player).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    /** Sends each message as its own line. */
    void sendMessage(String[] messages);

    boolean hasPermission(String node);

    String getName();
}
