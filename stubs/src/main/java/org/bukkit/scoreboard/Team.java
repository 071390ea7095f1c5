// Stand-in for the Minecraft server API (not the real one): a scoreboard team.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

/** A team: a prefix and suffix for its entries (player names). */
public class Team {

    private String prefix = "";
    private String suffix = "";
    private final Set<String> entries = new LinkedHashSet<>();

    Team() {
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        // Null is stored as given. Bukkit rejects a null prefix with IllegalArgumentException.
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    /** A copy of the entries. */
    public Set<String> getEntries() {
        return new LinkedHashSet<>(entries);
    }
}
