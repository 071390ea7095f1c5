// Stand-in for the Minecraft server API (not the real one): a command a plug-in declares in plugin.yml.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

    private final Plugin owner;
    private final List<String> aliases;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    /** Made by the host from plugin.yml's {@code commands:} entry. */
    public PluginCommand(String name, List<String> aliases, Plugin owner) {
        super(name);
        this.aliases = new ArrayList<>(aliases);
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    /** Whether this command answers to the label: its name or an alias, ignoring case. */
    public boolean matches(String label) {
        if (getName().equalsIgnoreCase(label)) {
            return true;
        }
        for (String alias : aliases) {
            if (alias.equalsIgnoreCase(label)) {
                return true;
            }
        }
        return false;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        // A null executor stays null here; Bukkit falls back to the owning plugin.
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
