package me.selvodex.quidditch.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selvodex.quidditch.entities.Quaffle;
import me.selvodex.quidditch.players.PlayingPlayer;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * Collection of {@link Goal}s in an Arena
 */
public class ArenaGoals implements ConfigurationSerializable {

    private List<Goal> goals = new ArrayList<>();
    private Arena arena;

    /**
     * Creates the ArenaGoals with the Goals
     *
     * @param goals The Goals of an arena
     */
    public ArenaGoals(List<Goal> goals) {
        this.goals = goals;
    }

    /**
     * Creates a new ArenaGoals. Convenience constructor
     *
     * @param map The map to get the data from
     */
    @SuppressWarnings({"unchecked", "unused"})
    public ArenaGoals(Map<String, Object> map) {
        // Rebuilt by ConfigurationSerialization; the arena is not set here and stays null until
        // Arena's constructor calls setArena.
        goals = (List<Goal>) map.get("goals");
    }

    /**
     * Sets the Arena for the ArenaGoals
     *
     * @param arena The arena the goals are in
     */
    public void setArena(Arena arena) {
        // Passes the arena on to each Goal; a goal added later by addGoal does not get it from
        // here.
        this.arena = arena;
        for (Goal g : goals)
            g.setArena(arena);
    }

    /**
     * Adds a new Goal
     *
     * @param goal The goal to add
     */
    public void addGoal(Goal goal) {
        goals.add(goal);
    }


    /**
     * Reacts to a Quaffle collision
     *
     * @param loc     The quaffles location
     * @param player  The player who shot the Quaffle
     * @param quaffle The quaffle
     */
    public void reactToQuaffleCollision(Location loc, PlayingPlayer player, Quaffle quaffle) {
        // Needs setArena to have run first, or arena is null. Hits outside the arena are ignored.
        if (!arena.getBounds().isInside(loc))
            return;

        // Every goal is told of the hit; each Goal decides if the location counts.
        for (Goal g : goals)
            g.onQuaffleHit(loc, player, quaffle);
    }

    /**
     * Plays the Goal effect
     *
     * @param player The player who shot
     */
    public void playGoalEffect(PlayingPlayer player) {
        for (Goal g : goals)
            g.playGoalEffect(player);
    }

    @Override
    public String toString() {
        return "["
                + "goals=" + (goals == null ? "null" : goals) + ", "
                + "arena=" + (arena == null ? "null" : arena.getName())
                + "]";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("goals", goals);
        return map;
    }
}
