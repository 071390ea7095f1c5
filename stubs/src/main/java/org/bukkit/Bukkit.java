// Stand-in for the Minecraft server API (not the real one): static access to the current server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import standin.StandInServer;

/** Every call goes to {@link StandInServer#get()}. */
public final class Bukkit {

    private Bukkit() {
    }

    private static StandInServer server() {
        return StandInServer.get();
    }

    /** A new inventory; the holder is not kept. */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }

    /** @return whether a command was found */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server().dispatchCommand(sender, commandLine);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server().getConsoleSender();
    }

    /** The online player with that id, or null. */
    public static Player getPlayer(UUID id) {
        return server().getPlayer(id);
    }

    public static PluginManager getPluginManager() {
        return server().getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server().getScheduler();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server().getScoreboardManager();
    }

    public static UnsafeValues getUnsafe() {
        return server().getUnsafe();
    }

    /** The world of that name (ignoring case), or null. */
    public static World getWorld(String name) {
        World world = server().getWorld();
        return world.getName().equalsIgnoreCase(name) ? world : null;
    }

    /**
     * Only the one world here; Bukkit lists every loaded world.
     */
    public static List<World> getWorlds() {
        List<World> worlds = new ArrayList<>();
        worlds.add(server().getWorld());
        return worlds;
    }
}
