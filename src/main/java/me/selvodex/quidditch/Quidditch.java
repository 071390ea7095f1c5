/*
 * Runs the plugin's lifecycle. On enable it sets the shared static instance, builds the arena,
 * sign and command managers, finds command classes in the jar, registers the YAML-serializable
 * types, migrates old saves if any are found, and loads arenas and signs from the data folder. On
 * disable it ends or resets each running arena and writes both save files back, unless a panic has
 * happened. The static getters give other classes access to the managers through the single
 * instance. The panic methods log an error and disable the plugin, which also skips saving.
 */
package me.selvodex.quidditch;

import java.io.File;
import java.util.logging.Level;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaGoals;
import me.selvodex.quidditch.arena.ArenaManager;
import me.selvodex.quidditch.arena.ArenaTeams;
import me.selvodex.quidditch.arena.Boundings;
import me.selvodex.quidditch.arena.Entities;
import me.selvodex.quidditch.arena.Goal;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.commands.ClassEnumerator;
import me.selvodex.quidditch.commands.CommandHandler;
import me.selvodex.quidditch.commands.TabCompleter;
import me.selvodex.quidditch.datastorage.LocationSerializeable;
import me.selvodex.quidditch.datastorage.MigrateOldSave;
import me.selvodex.quidditch.entities.Bludger;
import me.selvodex.quidditch.entities.Quaffle;
import me.selvodex.quidditch.entities.Snitch;
import me.selvodex.quidditch.signs.ArenaSign;
import me.selvodex.quidditch.signs.ArenaSigns;
import me.selvodex.quidditch.signs.SignManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class
 */
public class Quidditch extends JavaPlugin {

    /**
     * Set at the start of onEnable; every static getter goes through it, so the getters only work
     * once onEnable has begun.
     */
    private static Quidditch instance;
    private ArenaManager arenaManager;
    private CommandHandler commandHandler;
    private SignManager signManager;

    /**
     * Set by deactivate before the plugin is disabled; onDisable reads it to skip writing the save
     * files, so data from a failed state does not overwrite them.
     */
    private boolean panicked;


    @Override
    public void onEnable() {
        // Must come first, because the managers and commands created below may reach the plugin
        // through the static getters.
        instance = this;

        arenaManager = new ArenaManager();
        signManager = new SignManager();
        commandHandler = new CommandHandler();

        saveDefaultConfig();

        getLogger().info("Intializing commands...");
        // Commands are added to the handler before it becomes the executor of the quidditch
        // command on the next line.
        getLogger().info("Loaded " + intializeCommands(commandHandler) + " command(s).");
        getCommand("quidditch").setExecutor(commandHandler);
        getCommand("quidditch").setTabCompleter(new TabCompleter());

        // Must run before the migration and the loads below, because Bukkit can only rebuild these
        // types from YAML once their classes are registered.
        registerConfigSerializableClasses();

        /**
         * Only for migration to the new Config file!
         */
        if (MigrateOldSave.needsMigration()) {
            getLogger().log(Level.WARNING, "============ OLD SAVES FOUND. ============");
            getLogger().log(Level.WARNING, "  I will try to migrate them!");
            getLogger().log(Level.WARNING, "  Migration successful: " + MigrateOldSave.migrate());
            getLogger().log(Level.WARNING, "  You can change the automatically inserted values");
            getLogger().log(Level.WARNING, "  in the save file:");
            // Prints the save path cut to start at the plugins folder; for example
            // /srv/mc/plugins/Quidditch/arenaSave.yml becomes plugins/Quidditch/arenaSave.yml.
            getLogger().log(Level.WARNING, "  " + new File(getDataFolder().getAbsolutePath() +
                    File.separator + "arenaSave.yml").getAbsolutePath().substring(getDataFolder().getAbsolutePath().indexOf("plugins")));
            getLogger().log(Level.WARNING, "==========================================");
        }

        getLogger().info("Loading Arenas...");
        // Reads the same file the migration above may have just written, so the migration has to
        // run first.
        getArenaManager().load(new File(getDataFolder().getAbsolutePath() + File.separator + "arenaSave.yml"));
        getLogger().info("Successfully loaded " + getArenaManager().getAllArenaNames().size() + " arena(s).");

        getLogger().info("Loading signs...");
        getSignManager().load(new File(getDataFolder().getAbsolutePath() + File.separator + "arenaSignSave.yml"));
        getLogger().info("Successfully loaded " + getSignManager().getTotalAmountOfSigns() + " sign(s).");
    }

    @Override
    public void onDisable() {
        // End all running games; a queue that has not started yet is only reset
        for (String s : getArenaManager().getAllRunningArenaNames()) {
            Arena arena = getArenaManager().getArena(s);
            // A queued arena has no game to end, so only its queue is reset; endGame on a running
            // arena also teleports players back, removes them and resets the queue.
            if (arena.getState() == Arena.ArenaState.QUEUED)
                arena.resetQueue();
            else
                arena.endGame();
        }

        // save save data
        if (panicked)
            return;

        // Saved even when empty, so a deleted last arena or sign stays deleted.
        File arenaSaveFile = new File(getDataFolder().getAbsolutePath() + File.separator + "arenaSave.yml");
        // Skipped by the return above after a panic, so the file on disk keeps its last good
        // content.
        getArenaManager().save(arenaSaveFile);

        File arenaSignSaveFile = new File(getDataFolder().getAbsolutePath() + File.separator + "arenaSignSave.yml");
        getSignManager().save(arenaSignSaveFile);
    }

    private void registerConfigSerializableClasses() {
        // Covers every type nested in the two save files, from locations and entities up to Arena
        // and SignManager, so loading can rebuild the whole object tree.
        ConfigurationSerialization.registerClass(LocationSerializeable.class);

        ConfigurationSerialization.registerClass(Bludger.class);
        ConfigurationSerialization.registerClass(Quaffle.class);
        ConfigurationSerialization.registerClass(Snitch.class);

        ConfigurationSerialization.registerClass(Entities.class);
        ConfigurationSerialization.registerClass(Goal.class);
        ConfigurationSerialization.registerClass(ArenaGoals.class);
        ConfigurationSerialization.registerClass(Boundings.class);
        ConfigurationSerialization.registerClass(ArenaTeams.class);
        ConfigurationSerialization.registerClass(Arena.class);

        ConfigurationSerialization.registerClass(ArenaSign.class);
        ConfigurationSerialization.registerClass(ArenaSigns.class);
        ConfigurationSerialization.registerClass(SignManager.class);
    }

    private int intializeCommands(CommandHandler handler) {
        int commandsFound = 0;
        // Scans the plugin's own jar file for classes in the commands package.
        for (Class<?> c : ClassEnumerator.processJarFile(getFile(), "me.selvodex.quidditch.commands.commands")) {

            // Only direct subclasses of BaseCommand count; a class that extends another command
            // class, or BaseCommand itself, is skipped and not counted.
            if (c.getSuperclass() == BaseCommand.class) {
                Class<? extends BaseCommand> commandClass = c.asSubclass(BaseCommand.class);
                handler.addCommand(commandClass);
                commandsFound++;
            }
        }
        // This count is what onEnable logs as the number of loaded commands.
        return commandsFound;
    }

    public static Quidditch getInstance() {
        return instance;
    }

    public static ArenaManager getArenaManager() {
        // Static so callers need no plugin reference; it dereferences instance, so it throws if
        // called before onEnable has set it.
        return getInstance().arenaManager;
    }

    public static CommandHandler getCommandHandler() {
        return getInstance().commandHandler;
    }

    public static SignManager getSignManager() {
        return getInstance().signManager;
    }

    /**
     * Logs the message and disables the plugin
     *
     * @param message Message to log
     */
    public static void panic(String message) {
        getInstance().getLogger().log(Level.SEVERE, message);
        // The log line comes before deactivate so the cause is recorded even though the plugin
        // shuts down right after.
        deactivate();
    }

    /**
     * Logs the throwable and disables the plugin
     *
     * @param thrown Throwable to log
     */
    public static void panic(Throwable thrown) {
        getInstance().getLogger().log(Level.SEVERE, "An error occured", thrown);
        deactivate();
    }

    /**
     * Logs the message and the throwable and disables the plugin
     *
     * @param message Message to log
     * @param thrown  Throwable to log
     */
    public static void panic(String message, Throwable thrown) {
        getInstance().getLogger().log(Level.SEVERE, message, thrown);
        deactivate();
    }

    private static void deactivate() {
        // The flag is set before disablePlugin, which calls onDisable, so the save step there is
        // already skipped when it runs.
        getInstance().panicked = true;
        getInstance().getLogger().log(Level.SEVERE, "A severe error has occured. The plugin will be deactivated!");
        Bukkit.getPluginManager().disablePlugin(getInstance());
    }
}
