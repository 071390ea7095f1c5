// Stand-in for the Minecraft server API (not the real one): the host behind the static Bukkit calls.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.UnsafeValues;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.md_5.bungee.api.ChatColor;

/**
 * One server in a folder: one world "world", its players, the loaded plug-ins, scheduler and
 * console. The newest one is the current server that {@code Bukkit} talks to.
 */
public class StandInServer {

    private static volatile StandInServer current;

    private final File folder;
    private final World world;
    private final ScoreboardManager scoreboardManager;
    private final UnsafeValues unsafe;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler;
    private final ConsoleCommandSender consoleSender;
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<String> output = new ArrayList<>();
    private boolean stopped;

    /** A server in that folder; it becomes the current server. */
    public StandInServer(File folder) {
        current = this;
        this.folder = folder.getAbsoluteFile().toPath().normalize().toFile();
        this.pluginManager = new PluginManager(this);
        this.scheduler = new BukkitScheduler();
        this.consoleSender = new ConsoleCommandSender(this);
        this.world = new World("world");
        try {
            world.load(new File(this.folder, "world.yml"));
        } catch (IOException e) {
            printStackTrace(e);
        }
        this.scoreboardManager = new ScoreboardManager();
        this.unsafe = new UnsafeValues();
    }

    /** The current server (the one made last). */
    public static StandInServer get() {
        return current;
    }

    // ---- plug-ins ----

    /**
     * Reads plugin.yml from the jar, loads the main class with a class loader of its own, sets the
     * plug-in up (data folder {@code plugins/<name>/}) and enables it.
     *
     * @throws IllegalArgumentException if the jar, its plugin.yml or its main class can't be used
     */
    public Plugin loadPlugin(File jar) {
        PluginDescription description;
        try (ZipFile zip = new ZipFile(jar)) {
            ZipEntry entry = zip.getEntry("plugin.yml");
            if (entry == null) {
                throw new IllegalArgumentException(jar + " holds no plugin.yml");
            }
            try (InputStream in = zip.getInputStream(entry)) {
                description = new PluginDescription(in);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + jar, e);
        }
        JavaPlugin plugin;
        try {
            PluginClassLoader loader = new PluginClassLoader(jar, StandInServer.class.getClassLoader());
            Class<?> mainClass = Class.forName(description.getMain(), true, loader);
            plugin = mainClass.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError | IOException e) {
            throw new IllegalArgumentException("Cannot create the main class " + description.getMain(), e);
        }
        plugin.init(this, description, jar.getAbsoluteFile(),
                new File(new File(folder, "plugins"), description.getName()));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Disables every enabled plug-in (the last loaded first). */
    public void stop() {
        stopped = true;
        List<Plugin> plugins = pluginManager.getPlugins();
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            pluginManager.disablePlugin(plugin);
        }
        try {
            world.save(new File(folder, "world.yml"));
        } catch (IOException e) {
            printStackTrace(e);
        }
    }

    /** Whether stop() has run. */
    public boolean isStopped() {
        return stopped;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Same as getPluginManager().callEvent(event). */
    public void callEvent(Event event) {
        pluginManager.callEvent(event);
    }

    // ---- ticks ----

    /** One tick: the scheduler's due tasks, then the world. */
    public void tick() {
        scheduler.tick();
        world.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    // ---- world and players ----

    public World getWorld() {
        return world;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public UnsafeValues getUnsafe() {
        return unsafe;
    }

    /** A new player at 0.5 64 0.5 facing +z, in the world and online. */
    public Player addPlayer(String name) {
        if (getPlayerExact(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        Player player = new Player(name, UUID.randomUUID(), new Location(world, 0.5, 64, 0.5, 0, 0));
        players.put(player.getUniqueId(), player);
        world.addEntity(player);
        return player;
    }

    /** The online player of that name (ignoring case), or null. */
    public Player getPlayerExact(String name) {
        for (Player player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** The online player with that id, or null. */
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    /** Fires PlayerQuitEvent, then removes the player from the players and the world. */
    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        world.removeEntity(player);
    }

    public boolean isOp(String playerName) {
        return ops.contains(playerName.toLowerCase(Locale.ROOT));
    }

    public void setOp(String playerName, boolean op) {
        if (op) {
            ops.add(playerName.toLowerCase(Locale.ROOT));
        } else {
            ops.remove(playerName.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * The console and ops have every node; other senders the nodes an enabled plug-in's plugin.yml
     * declares with default true or not op.
     */
    public boolean hasPermission(CommandSender sender, String node) {
        if (sender instanceof ConsoleCommandSender || isOp(sender.getName())) {
            return true;
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
                String def = ((JavaPlugin) plugin).getDescription().getPermissionDefault(node);
                if ("true".equals(def) || "not op".equals(def)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- console output ----

    /** Prints a line on the console (standard output) and keeps it. */
    public synchronized void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    /** Every line printed so far. */
    public synchronized List<String> getOutput() {
        return new ArrayList<>(output);
    }

    /** Prints the throwable's stack trace, line by line. */
    public void printStackTrace(Throwable thrown) {
        StringWriter text = new StringWriter();
        thrown.printStackTrace(new PrintWriter(text));
        for (String line : text.toString().split("\r?\n")) {
            print(line);
        }
    }

    /** Prints {@code [Server] SEVERE: message} and the stack trace (if any). */
    public void logError(String message, Throwable thrown) {
        print("[Server] SEVERE: " + message);
        if (thrown != null) {
            printStackTrace(thrown);
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    // ---- console lines and commands ----

    /**
     * Runs one console line: blank lines are ignored; {@code @NAME rest} is a player action (the
     * player logs in on first use); {@code stop} stops the server and gives false; anything else is
     * a console command. An exception is printed and the server goes on.
     *
     * @return false once the server is stopped
     */
    public boolean runConsoleLine(String line) {
        if (line == null || line.trim().isEmpty()) {
            return !stopped;
        }
        try {
            String text = line.replaceAll("^\\s+", "").replaceAll("[\r\n]+$", "");
            if (text.startsWith("@")) {
                int end = 1;
                while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != ':') {
                    end++;
                }
                String name = text.substring(1, end);
                if (name.isEmpty()) {
                    print("A player name must follow @");
                    return !stopped;
                }
                String rest = text.substring(end).replaceAll("^ +", "");
                Player player = getPlayerExact(name);
                if (player == null) {
                    player = addPlayer(name);
                }
                PlayerActions.run(this, player, rest);
            } else if (text.trim().equalsIgnoreCase("stop")) {
                stop();
            } else {
                dispatchCommand(consoleSender, text.trim());
            }
        } catch (Throwable t) {
            logError("Error running the line: " + line, t);
        }
        return !stopped;
    }

    /** The command of an enabled plug-in with that name, else with that alias (ignoring case), or null. */
    private PluginCommand findCommand(String label) {
        for (boolean byAlias : new boolean[] {false, true}) {
            for (Plugin plugin : pluginManager.getPlugins()) {
                if (!(plugin instanceof JavaPlugin) || !plugin.isEnabled()) {
                    continue;
                }
                for (PluginCommand command : ((JavaPlugin) plugin).getCommands()) {
                    if (byAlias ? command.matches(label) : command.getName().equalsIgnoreCase(label)) {
                        return command;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs a command line (a leading '/' is dropped) for the sender: a plug-in command, or one the
     * server knows (tellraw, op, setblock, entities, stop: for the console and ops). An unknown
     * command is answered with {@code Unknown command: <label>}.
     *
     * @return whether a command was found
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        String label = parts.length == 0 ? "" : parts[0];
        String[] args = parts.length == 0 ? new String[0] : Arrays.copyOfRange(parts, 1, parts.length);

        PluginCommand command = findCommand(label);
        if (command != null) {
            CommandExecutor executor = command.getExecutor();
            if (executor == null) {
                sender.sendMessage("The command " + label + " has no executor");
                return true;
            }
            try {
                executor.onCommand(sender, command, label, args);
            } catch (Throwable t) {
                logError("Unhandled exception running '" + line + "' in plug-in " + command.getPlugin().getName(), t);
                sender.sendMessage("An internal error occurred while running this command");
            }
            return true;
        }
        if (runServerCommand(sender, label.toLowerCase(Locale.ROOT), line, args)) {
            return true;
        }
        sender.sendMessage("Unknown command: " + label);
        return false;
    }

    private boolean runServerCommand(CommandSender sender, String label, String line, String[] args) {
        if (!Arrays.asList("tellraw", "op", "setblock", "entities", "stop").contains(label)) {
            return false;
        }
        if (!(sender instanceof ConsoleCommandSender) && !isOp(sender.getName())) {
            sender.sendMessage("You may not use " + label);
            return true;
        }
        switch (label) {
            case "tellraw":
                tellraw(sender, line);
                break;
            case "op":
                if (args.length != 1) {
                    sender.sendMessage("Usage: op NAME");
                } else {
                    setOp(args[0], true);
                    sender.sendMessage(args[0] + " is now an operator");
                }
                break;
            case "setblock":
                setblock(sender, args);
                break;
            case "entities":
                for (Entity entity : world.getEntities()) {
                    sender.sendMessage(describe(entity));
                }
                break;
            default: // stop
                stop();
                break;
        }
        return true;
    }

    /** tellraw <player name|uuid> <json>: the player gets the text of the component and its extras, in order. */
    private void tellraw(CommandSender sender, String line) {
        String[] parts = line.split(" ", 3);
        if (parts.length < 3) {
            sender.sendMessage("Usage: tellraw <player> <json>");
            return;
        }
        Player player;
        try {
            player = getPlayer(UUID.fromString(parts[1]));
        } catch (IllegalArgumentException e) {
            player = getPlayerExact(parts[1]);
        }
        if (player == null) {
            sender.sendMessage("No player was found: " + parts[1]);
            return;
        }
        StringBuilder text = new StringBuilder();
        try {
            collectText(new JsonParser().parse(parts[2]), text);
        } catch (JsonParseException | IllegalStateException e) {
            sender.sendMessage("Invalid JSON: " + e.getMessage());
            return;
        }
        player.sendRawMessage(text.toString());
    }

    private static void collectText(JsonElement element, StringBuilder into) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonPrimitive()) {
            into.append(element.getAsString());
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectText(child, into);
            }
        } else {
            JsonObject object = element.getAsJsonObject();
            if (object.has("text")) {
                collectText(object.get("text"), into);
            }
            if (object.has("extra")) {
                collectText(object.get("extra"), into);
            }
        }
    }

    /** setblock X Y Z MATERIAL */
    private void setblock(CommandSender sender, String[] args) {
        if (args.length != 4) {
            sender.sendMessage("Usage: setblock X Y Z MATERIAL");
            return;
        }
        int x;
        int y;
        int z;
        try {
            x = Integer.parseInt(args[0]);
            y = Integer.parseInt(args[1]);
            z = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage("Usage: setblock X Y Z MATERIAL");
            return;
        }
        Material material = Material.matchMaterial(args[3]);
        if (material == null) {
            sender.sendMessage("Unknown material: " + args[3]);
            return;
        }
        world.getBlockAt(x, y, z).setType(material);
        sender.sendMessage("The block at " + x + " " + y + " " + z + " is now " + material.name());
    }

    /** id, type, name (custom or player name, or -), x y z to 2 decimals, vehicle id or -. */
    private static String describe(Entity entity) {
        String name = entity instanceof Player ? ((Player) entity).getName() : entity.getCustomName();
        name = name == null ? "-" : ChatColor.stripColor(name);
        Location loc = entity.getLocation();
        Entity vehicle = entity.getVehicle();
        return String.format(Locale.ROOT, "%d %s %s %.2f %.2f %.2f %s", entity.getEntityId(), entity.getType(), name,
                loc.getX(), loc.getY(), loc.getZ(), vehicle == null ? "-" : String.valueOf(vehicle.getEntityId()));
    }

    /**
     * Completions for a command line ("/quidditch jo" or "quidditch jo"; a trailing space starts an
     * empty argument): the command's TabCompleter answers; without arguments the matching command
     * names. Empty if there is nothing to offer.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String text = line.startsWith("/") ? line.substring(1) : line;
        List<String> result = new ArrayList<>();
        if (text.indexOf(' ') < 0) {
            for (Plugin plugin : pluginManager.getPlugins()) {
                if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
                    for (PluginCommand command : ((JavaPlugin) plugin).getCommands()) {
                        if (command.getName().toLowerCase(Locale.ROOT).startsWith(text.toLowerCase(Locale.ROOT))) {
                            result.add(command.getName());
                        }
                    }
                }
            }
            Collections.sort(result);
            return result;
        }
        String[] parts = text.split(" ", -1);
        PluginCommand command = findCommand(parts[0]);
        TabCompleter completer = command == null ? null : command.getTabCompleter();
        if (completer == null) {
            return result;
        }
        try {
            List<String> answer = completer.onTabComplete(sender, command, parts[0],
                    Arrays.copyOfRange(parts, 1, parts.length));
            if (answer != null) {
                result.addAll(answer);
            }
        } catch (Throwable t) {
            logError("Unhandled exception completing '" + line + "' in plug-in " + command.getPlugin().getName(), t);
        }
        return result;
    }
}
