// Stand-in for the Minecraft server API (not the real one): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import standin.PluginDescription;
import standin.PluginLogger;
import standin.StandInServer;

/** Made by the host (no-argument constructor), set up by {@link #init}, then enabled. */
public abstract class JavaPlugin implements Plugin {

    private StandInServer server;
    private PluginDescription description;
    private File file;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /**
     * Host: gives the plug-in its server, plugin.yml, jar and data folder; makes its logger and the
     * commands plugin.yml declares.
     */
    public final void init(StandInServer server, PluginDescription description, File jar, File dataFolder) {
        this.server = server;
        this.description = description;
        this.file = jar;
        this.dataFolder = dataFolder;
        this.logger = new PluginLogger(description.getName(), server);
        for (Map.Entry<String, List<String>> entry : description.getCommands().entrySet()) {
            commands.put(entry.getKey(), new PluginCommand(entry.getKey(), entry.getValue(), this));
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public boolean isEnabled() {
        return server != null && server.getPluginManager().isPluginEnabled(this);
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** The plug-in jar. */
    protected File getFile() {
        return file;
    }

    /** Host: plugin.yml as read. */
    public PluginDescription getDescription() {
        return description;
    }

    /** Host: the commands plugin.yml declares. */
    public Collection<PluginCommand> getCommands() {
        return new ArrayList<>(commands.values());
    }

    /** The plugin.yml command of that name or alias (ignoring case), or null. */
    public PluginCommand getCommand(String name) {
        // Bukkit also finds the "pluginname:command" form. This stub matches only plain names and
        // aliases.
        for (PluginCommand command : commands.values()) {
            if (command.getName().equalsIgnoreCase(name)) {
                return command;
            }
        }
        for (PluginCommand command : commands.values()) {
            if (command.matches(name)) {
                return command;
            }
        }
        return null;
    }

    /** config.yml of the data folder, loaded on first use and kept until reloadConfig(). */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again. */
    public void reloadConfig() {
        // Bukkit also sets the jar's config.yml as defaults of the loaded config. This stub reads
        // only the data folder's file.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /**
     * Copies the jar's config.yml into the data folder (made if needed) when none exists there.
     *
     * @throws IllegalArgumentException if the jar holds no config.yml
     */
    public void saveDefaultConfig() {
        File target = new File(dataFolder, "config.yml");
        if (target.exists()) {
            return;
        }
        InputStream in = getResource("config.yml");
        if (in == null) {
            throw new IllegalArgumentException("The jar " + file + " holds no config.yml");
        }
        dataFolder.mkdirs();
        try {
            Files.copy(in, target.toPath());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config.yml to " + target, e);
        }
    }

    /** The file of that name in the plug-in jar, or null if it holds none. */
    public InputStream getResource(String name) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new ByteArrayInputStream(bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Only the name; Bukkit's JavaPlugin gives the full name with the version.
        return getName();
    }
}
