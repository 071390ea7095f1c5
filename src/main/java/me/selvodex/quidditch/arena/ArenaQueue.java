package me.selvodex.quidditch.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.ArenaTeams.ArenaTeam;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.players.PlayingClass;
import me.selvodex.quidditch.players.PlayingPlayer;
import me.selvodex.quidditch.players.QueuePlayer;
import me.selvodex.quidditch.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Represents a queue of a specific {@link Arena}
 * 
 *
 */
public class ArenaQueue {

	private List<QueuePlayer> players;
	private final Arena arena;
	private QueueState state;
	private BukkitRunnable countdownRunnable;
	private int countdown;
	private Scoreboard scoreBoard;

	public ArenaQueue(Arena arena) {
		players = new ArrayList<>();
		this.arena = arena;
		state = QueueState.WAITING;
		countdown = Settings.QUEUE_GAME_START_COUNTDOWN.getAsInt();
		scoreBoard = Bukkit.getScoreboardManager().getNewScoreboard();
	}

	/**
	 * Broadcasts a message to all {@link QueuePlayer}s
	 * 
	 * @param message
	 */
	public void broadcastMessage(String message) {
		for (QueuePlayer player : players) {
			player.getBukkitPlayer().sendMessage(message);
		}
	}

	/**
	 * @return the number of players in the queue
	 */
	public int getNumberOfPlayers() {
		return players.size();
	}

	/**
	 * @return the Arena the Queue is affiliated with
	 */
	public Arena getArena() {
		return arena;
	}

	/**
	 * @return the current state of the Queue
	 */
	public QueueState getState() {
		return state;
	}

	/**
	 * @return the amount of seconds till start
	 */
	public int getCountdown() {
		return countdown;
	}

	/**
	 * Checks whether there are enough {@link QueuePlayer}s to start the game
	 * 
	 * @return whether the minimum of {@link QueuePlayer}s is / was reached
	 */
	private boolean minimumReached() {
		if (arena.getPlayingSchools().size() != 2) {
			return false;
		}
		if (players.size() < Settings.QUEUE_MIN_PLAYERS.getAsInt()) {
			return false;
		}
		if (getPlayerAmountInSchool(arena.getSchoolByTeam(ArenaTeam.TEAM_1)) < Settings.ARENA_TEAM_MIN_PLAYERS
				.getAsInt()) {
			return false;
		}
		if (getPlayerAmountInSchool(arena.getSchoolByTeam(ArenaTeam.TEAM_2)) < Settings.ARENA_TEAM_MIN_PLAYERS
				.getAsInt()) {
			return false;
		}

		return true;
	}

	/**
	 * Removes a {@link QueuePlayer}
	 * 
	 * @param player
	 */
	public void removePlayer(QueuePlayer player) {
		if (state != QueueState.STARTED) {
			SendMessages.sendPlayerLeftQueueMessage(player.getBukkitPlayer(), arena.getName());
		}
		player.getBukkitPlayer().setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
		// Assumes a scoreboard team named after the player's school exists; addPlayer registers it
		// when the school first joins.
		scoreBoard.getTeam(player.getSchool().toString()).removeEntry(player.getBukkitPlayer().getName());
		int prevPlayers = players.size();
		// The count is taken before removal so onPlayerAmountChange can tell a leave from a join;
		// removing an absent player makes both counts equal and is reported as a join.
		players.remove(player);
		onPlayerAmountChange(prevPlayers, players.size(), player);
	}

	/**
	 * Removes a player <br>
	 * <br>
	 * <b>NOTE:</b> This method is <b>NOT</b> suited if you already have the
	 * {@link QueuePlayer} in hand. If you already have a reference of the
	 * {@link QueuePlayer} directly use {@link #removePlayer(QueuePlayer)}
	 * 
	 * @param playerId
	 */
	public void removePlayer(UUID playerId) {
		for (QueuePlayer player : players) {
			if (player.getBukkitPlayer().getUniqueId().equals(playerId)) {
				removePlayer(player);
				return;
			}
		}
	}

	/**
	 * Gives every {@link QueuePlayer} the main scoreboard back and unlinks him
	 * from the {@link Arena}, as leaving the queue does
	 */
	void releasePlayers() {
		for (QueuePlayer player : players) {
			player.getBukkitPlayer().setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
			Quidditch.getArenaManager().removePlayerArena(player.getBukkitPlayer().getUniqueId());
		}
	}

	/**
	 * Adds a player to the Queue and sets all the needed stuff to it
	 * 
	 * @param player
	 * @return true if the player was added.
	 */
	public boolean addPlayer(QueuePlayer player) {
		if (players.contains(player)) {
			SendMessages.sendPlayerAlreadyInThisQueueMessage(player.getBukkitPlayer(), arena.getName());
			return false;
		}
		// Both school slots are taken by other schools, so the player is told and the join command
		// is sent again after 20 ticks, which is one second at the normal tick rate.
		if (arena.getPlayingSchools().size() == 2 && !arena.getPlayingSchools().contains(player.getSchool())) {
			SendMessages.sendArenaQueueSchoolNotPlayingMessage(player.getBukkitPlayer(), arena.getName(), player
					.getSchool().toString());
			final Player bukkitPlayer = player.getBukkitPlayer();
			bukkitPlayer.closeInventory();
			new BukkitRunnable() {

				@Override
				public void run() {
					Bukkit.dispatchCommand(bukkitPlayer, "quidditch join " + arena.getName());
				}
			}.runTaskLater(Quidditch.getInstance(), 20);
			return false;
		}
		if (areTooManyPlayersInSchool(player.getSchool())) {
			SendMessages.sendArenaQueueSchoolFullMessage(player.getBukkitPlayer(), arena.getName(), player.getSchool()
					.toString());
			return false;
		}
		if (isPositionFull(player.getSchool(), player.getPlayingClass())) {
			SendMessages.sendArenaQueuePlayingClassFullMessage(player, arena.getName());
			return false;
		}
		// The first new school becomes TEAM_1 and the second TEAM_2, and a scoreboard team is
		// registered once per school.
		if (arena.getPlayingSchools().size() < 2 && !arena.getPlayingSchools().contains(player.getSchool())) {
			if (arena.getPlayingSchools().size() == 0) {
				arena.setPlayingSchool(ArenaTeam.TEAM_1, player.getSchool());
			} else {
				arena.setPlayingSchool(ArenaTeam.TEAM_2, player.getSchool());
			}
			scoreBoard.registerNewTeam(player.getSchool().toString());
			scoreBoard.getTeam(player.getSchool().toString()).setPrefix(
					Util.getTruncatedString(16, SendMessages.getArenaTeamScoreboardPrefix(arena, player)));
			scoreBoard.getTeam(player.getSchool().toString()).setSuffix(
					Util.getTruncatedString(16, SendMessages.getArenaTeamScoreboardSuffix(arena, player)));
		}
		scoreBoard.getTeam(player.getSchool().toString()).addEntry(player.getBukkitPlayer().getName());
		player.getBukkitPlayer().setScoreboard(scoreBoard);
		int prevPlayers = players.size();
		players.add(player);
		onPlayerAmountChange(prevPlayers, players.size(), player);
		return true;
	}

	/**
	 * Check whether there are too many players in the {@link QueuePlayer}'s
	 * school
	 * 
	 * @param school
	 * @return whether
	 */
	private boolean areTooManyPlayersInSchool(Schools school) {
		if (getPlayerAmountInSchool(school) >= Settings.QUEUE_MAX_PLAYERS_PER_TEAM.getAsInt()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether this school and {@link PlayingClass} are already full
	 * 
	 * @param school
	 * @param playingClass
	 * @return
	 */
	private boolean isPositionFull(Schools school, PlayingClass playingClass) {
		int amount = 0;
		for (QueuePlayer player : players) {
			if (player.getSchool() == school && player.getPlayingClass() == playingClass) {
				amount++;
			}
		}
		switch (playingClass) {
		case BEATER:
			// With a per-team maximum of 7 the beater limit gives 2, and with 9 it gives 3; the
			// position counts as full once that many hold it.
			if (amount >= (2 + ((Settings.QUEUE_MAX_PLAYERS_PER_TEAM.getAsInt() - 7) / 2))) {
				return true;
			}
			return false;
		case CHASER:
			if (amount >= (3 + ((Settings.QUEUE_MAX_PLAYERS_PER_TEAM.getAsInt() - 7) / 2))) {
				return true;
			}
			return false;
		case KEEPER:
			// Keeper and seeker count as full once one player holds the position; any other class
			// always counts as full.
			if (amount > 0) {
				return true;
			}
			return false;
		case SEEKER:
			if (amount > 0) {
				return true;
			}
			return false;
		default:
			return true;
		}
	}

	/**
	 * @param school
	 * @return the number of players in the queue with the given school
	 */
	private int getPlayerAmountInSchool(Schools school) {
		int amount = 0;
		for (QueuePlayer queuePlayer : players) {
			if (queuePlayer.getSchool() == school) {
				amount++;
			}
		}
		return amount;

	}

	/**
	 * Initiates the start of the game
	 */
	private void initiateGameStart() {
		Quidditch.getSignManager().updateAllSignsInArena(arena.getName(), players.size(), QueueState.STARTED);
		SendMessages.sendArenaQueueStartingNow(this);
		Map<PlayingPlayer, Location> playingPlayers = new TreeMap<>();
		for (QueuePlayer player : players) {
			playingPlayers.put(player.toPlayingPlayer(), player.getBukkitPlayer().getLocation());
		}
		arena.start(playingPlayers);
	}

	/**
	 * Starts the countdown
	 */
	private void startCountdown() {
		state = QueueState.STARTING;
		countdownRunnable = new BukkitRunnable() {

			// The runnable keeps its own counter and copies it to the outer field after each tick
			// so getCountdown reflects the remaining seconds.
			int countdown = Settings.QUEUE_GAME_START_COUNTDOWN.getAsInt();

			@Override
			public void run() {
				// At zero the game starts once and the task cancels itself; otherwise the
				// countdown is broadcast and the signs are updated.
				if (countdown == 0 && state != QueueState.STARTED) {
					state = QueueState.STARTED;
					initiateGameStart();
					cancel();
				} else {
					SendMessages.sendArenaQueueCountdown(ArenaQueue.this, countdown);
					Quidditch.getSignManager().updateAllSignsInArena(arena.getName(), players.size(), state);
				}

				countdown--;
				ArenaQueue.this.countdown = countdown;
			}
		};
		// Runs immediately and then every 20 ticks, so each step is about one second.
		countdownRunnable.runTaskTimer(Quidditch.getInstance(), 0, 20);
	}

	/**
	 * Stops the countdown if it has started in the first place
	 */
	void cancelCountdownIfStarted() {
		if (countdownRunnable != null) {
			// Only cancels a task the scheduler still knows about, so a countdown that already
			// finished or was cancelled is left alone.
			if (Bukkit.getScheduler().isCurrentlyRunning(countdownRunnable.getTaskId())
					|| Bukkit.getScheduler().isQueued(countdownRunnable.getTaskId())) {
				countdownRunnable.cancel();
			}
		}
	}

	/**
	 * Handles things when the number of players in a queue changes.<br>
	 * Like sending messages etc
	 * 
	 * @param previous
	 *            the number of players before the change
	 * @param current
	 *            the number of players after the change
	 * @param player
	 *            is the {@link QueuePlayer} who joined or left
	 */
	private void onPlayerAmountChange(int previous, int current, QueuePlayer player) {
		if (previous > current) {
			SendMessages.sendArenaQueuePlayerLeftMessage(player, this);
		} else {
			SendMessages.sendArenaQueuePlayerJoinedMessage(player, this);
		}
		// in case it went from too few to just right
		if (minimumReached()) {
			if (state == QueueState.WAITING) {
				startCountdown();
			}
		} else {
			if (previous > current) {
				SendMessages.sendArenaQueueNotEnoughPlayersAnymoreMessage(this);
			}
			// Dropping below the minimum resets the state to WAITING and stops any running
			// countdown.
			state = QueueState.WAITING;
			cancelCountdownIfStarted();

		}
		Quidditch.getSignManager().updateAllSignsInArena(arena.getName(), current, state);
	}

	/**
	 * Represents the state of the queue as in: is the queue
	 * <ul>
	 * <li>WAITING</li>
	 * <li>STARTING</li>
	 * <li>STARTED</li>
	 * </ul>
	 * 
	 *
	 */
	public enum QueueState {
		WAITING, STARTING, STARTED;

		@Override
		public String toString() {
			// For example, STARTING becomes "Starting".
			return name().charAt(0) + name().substring(1).toLowerCase();
		}

		/**
		 * Finds the enum matching the given string
		 * 
		 * @param string
		 * @return the match
		 */
		public static QueueState lookup(String string) {
			// Input is upper-cased, trimmed and has spaces turned into underscores, so " waiting"
			// matches WAITING; unknown text makes valueOf throw IllegalArgumentException.
			return valueOf(string.toUpperCase().trim().replace(" ", "_"));
		}

	}

}
