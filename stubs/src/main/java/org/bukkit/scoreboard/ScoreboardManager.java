// Stand-in for the Minecraft server API (not the real one): hands out scoreboards.
package org.bukkit.scoreboard;

/** The server's main scoreboard and new ones. */
public class ScoreboardManager {

    private final Scoreboard main = new Scoreboard();

    public ScoreboardManager() {
    }

    public Scoreboard getMainScoreboard() {
        return main;
    }

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
