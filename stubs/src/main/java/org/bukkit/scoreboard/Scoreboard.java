// Stand-in for the Minecraft server API (not the real one): a scoreboard with its teams.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

/** A scoreboard; only its teams. */
public class Scoreboard {

    private final Map<String, Team> teams = new LinkedHashMap<>();

    Scoreboard() {
    }

    /**
     * @throws IllegalArgumentException if a team of that name exists
     */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    /** The team of that name, or null. */
    public Team getTeam(String name) {
        return teams.get(name);
    }
}
