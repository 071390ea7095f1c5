package me.selvodex.quidditch.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.ArenaTeams.ArenaTeam;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.players.PlayingPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The quidditch arena
 */
public class Arena implements Listener, ConfigurationSerializable {

    /**
     * Possible states an Arena can be in
     */
    public enum ArenaState {
        FREE, QUEUED, RUNNING;

        @Override
        public String toString() {
            // Capitalises only the first letter, e.g. RUNNING becomes "Running".
            return "" + name().charAt(0) + name().substring(1).toLowerCase();
        }
    }

    private final String name;

    private final Entities entities;

    private final Boundings bounds;
    private final ArenaGoals goals;

    private ArenaPlayers players;

    private ArenaTeams teams;
    private ArenaState state;
    private ArenaQueue queue;

    /**
     * Creates a new Arena
     *
     * @param name     The name of the arena
     * @param entities The Entities for the arena
     * @param teams    The ArenaTeams
     * @param bounds   The boundaries of the arena
     * @param goals    The Goals for the arena
     */
    public Arena(String name, Entities entities, ArenaTeams teams, Boundings bounds, ArenaGoals goals) {
        // State always starts FREE; queue and state are never stored, so a loaded arena has no
        // queue and its players start empty.
        this.name = name;
        this.entities = entities;
        this.bounds = bounds;
        this.teams = teams;
        this.goals = goals;
        this.state = ArenaState.FREE;

        this.players = new ArenaPlayers();

        // Hands back-references to entities and goals, which need the arena for bounds and
        // scoring.
        entities.setArena(this);
        goals.setArena(this);
    }

    /**
     * Creates a new Arena. Convenience constructor
     *
     * @param map the map to get the data from
     */
    @SuppressWarnings("unused")
    public Arena(Map<String, Object> map) {
        // Used by ConfigurationSerialization; the keys must match those written by serialize().
        this((String) map.get("name"), (Entities) map.get("entities"), (ArenaTeams) map.get("teams"),
                (Boundings) map.get("bounds"), (ArenaGoals) map.get("goals"));
    }

    /**
     * @return The name of the arena
     */
    public String getName() {
        return name;
    }

    /**
     * @return The Boundings of the arena
     */
    public Boundings getBounds() {
        return bounds;
    }

    /**
     * @return The Goals in the arena
     */
    public ArenaGoals getGoals() {
        return goals;
    }

    /**
     * @return The queue of the arena
     */
    public ArenaQueue getQueue() {
        return queue;
    }

    /**
     * @return The schools that play
     */
    public List<Schools> getPlayingSchools() {
        List<Schools> list = new ArrayList<>();
        if (teams.getSchool(ArenaTeam.TEAM_1) != null)
            list.add(teams.getSchool(ArenaTeam.TEAM_1));
        if (teams.getSchool(ArenaTeam.TEAM_2) != null)
            list.add(teams.getSchool(ArenaTeam.TEAM_2));
        return list;
    }

    /**
     * @param school The School
     * @return The {@link ArenaTeam} the school is in or null.
     */
    public ArenaTeam getTeamBySchool(Schools school) {
        return teams.getArenaTeam(school);
    }

    /**
     * @param team Gets the school of the {@link ArenaTeam}
     * @return The School for the team or null
     */
    public Schools getSchoolByTeam(ArenaTeam team) {
        return teams.getSchool(team);
    }

    /**
     * Sets the School for an {@link ArenaTeam}
     *
     * @param team   The team to set the school for
     * @param school The school to add
     */
    public void setPlayingSchool(ArenaTeam team, Schools school) {
        teams.setSchool(school, team);
    }

    /**
     * Creates the queue for this Arena
     */
    public void createQueue() {
        queue = new ArenaQueue(this);
        // Replaces any queue that already exists without checking the current state.
        state = ArenaState.QUEUED;
    }

    /**
     * Resets the queue for this arena
     */
    public void resetQueue() {
        // Also clears the schools, so teams must be assigned again for the next game, stops a
        // running countdown, so a cancelled queue does not start a game, and frees the players of a
        // queue that never started, so they can join another arena.
        if (queue != null) {
            queue.cancelCountdownIfStarted();
            if (state == ArenaState.QUEUED)
                queue.releasePlayers();
        }
        queue = null;
        teams.clearSchools();
        state = ArenaState.FREE;
    }

    /**
     * @return The state of the arena
     */
    public ArenaState getState() {
        return state;
    }

    /**
     * Adds points to a Schools team and updates all signs
     *
     * @param school The school who gained points
     * @param amount The amount of points
     */
    public void addPoints(Schools school, int amount) {
        teams.addPoints(teams.getArenaTeam(school), amount);
        Quidditch.getSignManager()
                .updateAllSignsInArena(getName(), players.getAllPlayers().size(), ArenaQueue.QueueState.STARTED);
    }

    /**
     * @param team The {@link ArenaTeam}
     * @return The amount of points this team has
     */
    public int getPoints(ArenaTeam team) {
        return teams.getPoints(team);
    }

    /**
     * Starts the arena
     *
     * @param players All the playing players and their pre-game Location
     */
    public void start(Map<PlayingPlayer, Location> players) {
        // Listener to do arena stuff
        Bukkit.getPluginManager().registerEvents(this, Quidditch.getInstance());

        // set state, players and teleporting
        state = ArenaState.RUNNING;

        // Players are replaced, not merged, and each one's pre-game Location is kept so endGame
        // can send them back.
        this.players.clear();
        this.players.addAll(players);
        teleportPlayers();

        // Spawn the entities
        entities.spawnAll();
        entities.startBroadcastingMoveEvents();
    }

    /**
     * Removes the player from the arena and prepares him for normal gameplay
     *
     * @param id       The players UUID
     * @param isEnding Is the arena ending
     */
    public void removePlayer(UUID id, boolean isEnding) {
        // Unknown UUIDs are ignored. This matters because every running arena receives each
        // PlayerQuitEvent.
        PlayingPlayer player = getPlayingPlayerByUUID(id);
        if (player == null)
            return;
        // Remove player
        players.removePlayer(player);

        // Message to the arena
        if (!isEnding)
            SendMessages.sendArenaPlayerLeftMessage(player, this);

        // End game if not enough players
        int playersTeam1 = players.getPlayersInTeam(teams.getSchool(ArenaTeam.TEAM_1));
        int playersTeam2 = players.getPlayersInTeam(teams.getSchool(ArenaTeam.TEAM_2));
        int minPlayers = Settings.ARENA_TEAM_MIN_PLAYERS.getAsInt();

        // If a team falls below the minimum, endGame runs here. It calls removePlayer again for
        // the rest with isEnding=true, so it does not recurse. Example: minimum 2, team 1 drops to
        // 1, and the game ends.
        if (!isEnding && (playersTeam1 < minPlayers || playersTeam2 < minPlayers)) {
            // The team with fewer players is named as the one lacking players; on a tie, team 2 is
            // named.
            SendMessages.sendArenaStoppedNotEnoughPlayersMessage(this, minPlayers,
                    (playersTeam1 < playersTeam2) ? teams.getSchool(ArenaTeam.TEAM_1) : teams.getSchool(ArenaTeam.TEAM_2));
            endGame();
        }

        // stop riding
        player.getBukkitPlayer().eject();
        // Runs after a possible endGame, so the leaving player is already out of the list and not
        // teleported back by it.
        Quidditch.getArenaManager().removePlayerArena(id);
    }

    /**
     * Teleports each player to the spawn of their {@link ArenaTeam}
     */
    private void teleportPlayers() {
        for (PlayingPlayer p : players.getAllPlayers()) {
            p.getBukkitPlayer().teleport(teams.getSpawnPoint(p.getSchool()));
        }
    }

    /**
     * Teleports each player to their pre-game spawn
     */
    private void teleportPlayersBack() {
        for (Entry<PlayingPlayer, Location> entry : players.getAllPlayersAndLocation()) {
            entry.getKey().getBukkitPlayer().teleport(entry.getValue());
        }
    }

    /**
     * Broadcasts a message to every player in the arena
     *
     * @param s the message
     */
    public void broadcastMessage(String s) {
        for (PlayingPlayer p : players.getAllPlayers()) {
            p.getBukkitPlayer().sendMessage(s);
        }
    }

    /**
     * @return the playing players
     */
    public Collection<PlayingPlayer> getAllPlayers() {
        return players.getAllPlayers();
    }

    /**
     * @param uniqueId the players UUID
     * @return The {@link PlayingPlayer} or null
     */
    public PlayingPlayer getPlayingPlayerByUUID(UUID uniqueId) {
        return players.getByUUID(uniqueId);
    }

    /**
     * Ends the game
     */
    public void endGame() {
        // Kill active entities
        entities.killAndStop();

        // teams
        int pointsOne = teams.getPoints(ArenaTeam.TEAM_1);
        int pointsTwo = teams.getPoints(ArenaTeam.TEAM_2);
        Schools schoolOne = teams.getSchool(ArenaTeam.TEAM_1);
        Schools schoolTwo = teams.getSchool(ArenaTeam.TEAM_2);

        // Broadcast end message
        if (pointsOne == pointsTwo)
            SendMessages.sendGameEndedDrawMessage(this, pointsOne, pointsTwo, schoolOne, schoolTwo);
        else
            SendMessages.sendGameEndedWinMessage(this, Math.max(pointsOne, pointsTwo), Math.min(pointsOne, pointsTwo),
                    pointsOne > pointsTwo ? schoolOne : schoolTwo, pointsOne > pointsTwo ? schoolTwo : schoolOne);

        // Stop listeners
        HandlerList.unregisterAll(this);

        // Teleport back
        teleportPlayersBack();

        // Remove all players
        List<PlayingPlayer> iterableList = new ArrayList<>(players.getAllPlayers());
        for (PlayingPlayer p : iterableList) {
            // Switches the player back from any game scoreboard to the server's main one.
            p.getBukkitPlayer().setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            removePlayer(p.getBukkitPlayer().getUniqueId(), true);
        }

        // Mark state as free
        state = ArenaState.FREE;

        // Update the Queue and resets it
        resetQueue();

        // Update signs
        Quidditch.getSignManager().updateAllSignsInArena(getName(), 0, ArenaQueue.QueueState.WAITING);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Only if in game
        if (this.getPlayingPlayerByUUID(e.getPlayer().getUniqueId()) == null)
            return;

        // Only if the player moved
        if (e.getFrom().toVector().equals(e.getTo().toVector()))
            return;

        // If inside bounds
        if (!bounds.isInside(e.getTo()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        // No check that the player is in this arena; removePlayer returns early for strangers.
        removePlayer(e.getPlayer().getUniqueId(), false);
    }

    /**
     * Prevent entities from hitting players
     *
     * @param e the event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamageByEntity(EntityDamageByEntityEvent e) {
        checkAndCancelEntityDamageEvent(e, e.getEntity());
    }

    /**
     * Prevent blocks from damaging players
     *
     * @param e The event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamageByBlock(EntityDamageByBlockEvent e) {
        checkAndCancelEntityDamageEvent(e, e.getEntity());
    }

    private void checkAndCancelEntityDamageEvent(Cancellable event, Entity entity) {
        // Only need to do the check for players
        if (!(entity instanceof Player))
            return;
        // Return if not a playing player
        if (getPlayingPlayerByUUID(entity.getUniqueId()) == null)
            return;

        event.setCancelled(true);
    }

    /**
     * Prevents breaking blocks in the arena bounds
     *
     * @param e The event
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        // If inside bounds
        if (bounds.isInside(e.getBlock().getLocation()))
            e.setCancelled(true);
    }

    /**
     * Prevents placing blocks in the arena bounds
     *
     * @param e The event
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        // If inside bounds
        if (bounds.isInside(e.getBlock().getLocation()))
            e.setBuild(false);
    }

    /**
     * Prevent pistons from pushing blocks in the arena bounds
     *
     * @param e The event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPistonPush(BlockPistonExtendEvent e) {
        for (Block block : e.getBlocks()) {
            if (bounds.isInside(block.getLocation())) {
                e.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Prevent pistons from pulling blocks in the arena bounds
     *
     * @param e The event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPistonPull(BlockPistonRetractEvent e) {
        // Looks at the block two steps from the piston against the direction, where a sticky
        // piston pulls from.
        Block block = e.getBlock().getRelative(e.getDirection().getOppositeFace(), 2);
        if (bounds.isInside(block.getLocation())) {
            e.setCancelled(true);
        }
    }

    /**
     * Prevents damaging blocks in arena bounds
     *
     * @param e the event
     */
    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent e) {
        for (Block block : e.blockList()) {
            if (bounds.isInside(block.getLocation())) {
                e.setCancelled(true);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "["
                + "name=" + name + ", "
                + "entities=" + entities + ", "
                + "bounds=" + bounds + ", "
                + "teams=" + teams + ", "
                + "goals=" + goals
                + "]";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();

        map.put("name", name);
        map.put("entities", entities);
        map.put("bounds", bounds);
        map.put("teams", teams);
        map.put("goals", goals);

        return map;
    }
}
