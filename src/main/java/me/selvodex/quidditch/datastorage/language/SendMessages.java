package me.selvodex.quidditch.datastorage.language;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaQueue;
import me.selvodex.quidditch.arena.Schools;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.players.GamePlayer;
import me.selvodex.quidditch.players.PlayingPlayer;
import me.selvodex.quidditch.players.QueuePlayer;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.util.Vector;

/**
 * Static helpers that fetch a configured message text, fill its curly-brace placeholders and
 * deliver it to one sender, a queue or an arena. Each replace call swaps every literal occurrence
 * of its placeholder, and any placeholder a text does not contain is simply left alone.
 */
public class SendMessages {

	/**
	 * Returns the message as a arena scoreboard prefix, replaces {SCHOOL} and {ARENANAME}
	 *
	 * @param arena
	 * 		The arena to get the message for
	 * @param player
	 * 		The player for his school
	 * @return The prefix
	 */
	public static String getArenaTeamScoreboardPrefix(Arena arena, GamePlayer player) {
		// The message constant name is built from the school's enum name, for example
		// ARENA_TEAM_SCOREBOARD_PREFIX_ followed by that name. Messages.valueOf throws
		// IllegalArgumentException when no such constant exists, so every Schools constant needs
		// its own prefix message.
		String prefix = Messages.valueOf("ARENA_TEAM_SCOREBOARD_PREFIX_" + player.getSchool().name())
				.toString();
		// The arena name goes in before {SCHOOL}, so a "{SCHOOL}" inside the arena name would be
		// replaced by the school too.
		return replaceArenaName(prefix, arena.getName())
				.replace("{SCHOOL}", player.getSchool().toString());
	}

	/**
	 * Returns the message as a arena scoreboard suffix, replaces {SCHOOL} and {ARENANAME}
	 *
	 * @param arena
	 * 		The arena to get the message for
	 * @param player
	 * 		The player for his school
	 * @return The suffix
	 */
	public static String getArenaTeamScoreboardSuffix(Arena arena, GamePlayer player) {
		// Same lookup rule as the prefix: every Schools constant needs a matching
		// ARENA_TEAM_SCOREBOARD_SUFFIX_ message, or valueOf throws.
		String suffix = Messages.valueOf("ARENA_TEAM_SCOREBOARD_SUFFIX_" + player.getSchool().name())
				.toString();
		return replaceArenaName(suffix, arena.getName())
				.replace("{SCHOOL}", player.getSchool().toString());
	}

	/**
	 * Shared by most senders so the {ARENANAME} placeholder is spelled in one place.
	 */
	private static String replaceArenaName(String input, String arenaName) {
		// String.replace matches literally, not as a regex, and replaces every occurrence, so the
		// name may appear several times in a text.
		return input.replace("{ARENANAME}", arenaName);
	}

	/**
	 * Send the arena already existing message
	 *
	 * @param sender
	 * 		The sender
	 * @param arenaName
	 * 		The already existing arena
	 */
	public static void sendArenaAlreadyExistentMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(
				replaceArenaName(Messages.ARENA_ALREADY_EXISTENT.toString(), arenaName)
		);
	}

	/**
	 * Send the message how many signs belong to an arena
	 *
	 * @param sender
	 * 		The sender
	 * @param arenaName
	 * 		The arena name
	 * @param amountOfArenaSigns
	 * 		The amount of signs the arena has
	 */
	public static void sendArenaAmountOfArenaSignsMessage(
			CommandSender sender, String arenaName, int amountOfArenaSigns) {
		// {AMOUNT} is filled after the arena name.
		sender.sendMessage(
				replaceArenaName(Messages.ARENA_AMOUNT_OF_ARENA_SIGNS.toString(), arenaName)
				.replace("{AMOUNT}", Integer.toString(amountOfArenaSigns))
		);
	}

	/**
	 * Broadcasts the cancelled message
	 *
	 * @param arena
	 * 		The arena cancelled
	 * @param canceller
	 * 		The one cancelling the arena
	 */
	public static void sendArenaCancelledMessage(Arena arena, String canceller) {
		arena.broadcastMessage(
				replaceArenaName(Messages.ARENA_CANCELLED.toString().replace("{CANCELLER}", canceller),
						arena.getName())
		);
	}

	/**
	 * Send the arena created message
	 *
	 * @param sender
	 * 		The sender
	 * @param arenaName
	 * 		The arena created
	 */
	public static void sendArenaCreatedMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(
				replaceArenaName(Messages.ARENA_CREATED.toString(), arenaName)
		);
	}

	/**
	 * Send the arena deleted message
	 *
	 * @param sender
	 * 		The sender
	 * @param arenaName
	 * 		The arena deleted
	 */
	public static void sendArenaDeletedMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(
				replaceArenaName(Messages.ARENA_DELETED.toString(), arenaName)
		);
	}

	/**
	 * Sends the message that there are no arenas
	 *
	 * @param sender
	 * 		The sender
	 */
	public static void sendArenaNoArenasKnownMessage(CommandSender sender) {
		sender.sendMessage(Messages.ARENA_NO_ARENAS_KNOWN.toString());
	}

	/**
	 * Send the arena not found message
	 *
	 * @param sender
	 * 		The sender
	 * @param arenaName
	 * 		The the arena that was not found
	 */
	public static void sendArenaNotFoundMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_NOT_FOUND.toString(), arenaName)
		);
	}

	/**
	 * Send that the arena is not started message
	 *
	 * @param sender
	 * 		The sender
	 * @param arenaName
	 * 		The arena
	 */
	public static void sendArenaNotStartedMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_NOT_STARTED.toString(), arenaName));
	}

	/**
	 * Send the player left arena message
	 *
	 * @param quittingPlayer
	 * 		The player quitting
	 * @param arena
	 * 		The arena to send the message to
	 */
	public static void sendArenaPlayerLeftMessage(PlayingPlayer quittingPlayer, Arena arena) {
		String message = Messages.ARENA_PLAYER_LEFT.toString()
				.replace("{PLAYERNAME}", quittingPlayer.getBukkitPlayer().getName())
				.replace("{DISPLAYNAME}", quittingPlayer.getBukkitPlayer().getDisplayName());

		// Broadcast to the arena first.
		arena.broadcastMessage(message);
		// Also sent straight to the quitting player so they get it whether or not the arena
		// broadcast still reaches them. If it does, they see it twice.
		quittingPlayer.getBukkitPlayer().sendMessage(message);
	}

	/**
	 * Send the message that a queue has just been cancelled
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaQueue
	 * 		The arena
	 */
	public static void sendArenaQueueCancelledMessage(CommandSender sender, ArenaQueue arenaQueue) {
		// The text goes to the queue's members through the queue, not to the sender passed in.
		arenaQueue.broadcastMessage(replaceArenaName(Messages.ARENA_QUEUE_CANCELLED.toString(),
				arenaQueue.getArena().getName()));
	}

	/**
	 * Send the queue countdown message
	 *
	 * @param arenaQueue
	 * 		The queue to send it to
	 * @param secondsLeft
	 * 		The seconds left
	 */
	public static void sendArenaQueueCountdown(ArenaQueue arenaQueue, int secondsLeft) {
		// Appending the int to "" gives its decimal text, for example 10 becomes "10".
		arenaQueue.broadcastMessage(Messages.ARENA_QUEUE_COUNTDOWN.toString()
				.replace("{STARTING_IN_SECONDS}", secondsLeft + ""));
	}

	/**
	 * Send the not enough players any more message
	 *
	 * @param queue
	 * 		The queue to send it to
	 */
	public static void sendArenaQueueNotEnoughPlayersAnymoreMessage(ArenaQueue queue) {
		// Both counts are read at call time, so the current amount reflects the queue as it is
		// when this runs. The minimum comes from the settings.
		queue.broadcastMessage(Messages.ARENA_QUEUE_NOT_ENOUGH_PLAYERS_ANYMORE.toString()
				.replace("{MIN_PLAYER_AMOUNT}", Settings.QUEUE_MIN_PLAYERS.getAsInt() + "")
				.replace("{CURRENT_PLAYER_AMOUNT}", queue.getNumberOfPlayers() + ""));
	}

	/**
	 * Send the player joined queue message
	 *
	 * @param player
	 * 		The player that joined
	 * @param arenaQueue
	 * 		The queue to send it to
	 */
	public static void sendArenaQueuePlayerJoinedMessage(QueuePlayer player, ArenaQueue arenaQueue) {
		arenaQueue.broadcastMessage(Messages.ARENA_QUEUE_PLAYER_JOINED.toString()
				.replace("{PLAYERNAME}", player.getBukkitPlayer().getName())
				.replace("{DISPLAYNAME}", player.getBukkitPlayer().getDisplayName())
				.replace("{CURRENT_PLAYER_AMOUNT}", arenaQueue.getNumberOfPlayers() + "")
				.replace("{MIN_PLAYER_AMOUNT}", Settings.QUEUE_MIN_PLAYERS.getAsInt() + "")
				.replace("{MAX_PLAYER_AMOUNT}", Settings.QUEUE_MAX_PLAYERS_PER_TEAM.getAsInt() * 2 + ""));
	}

	/**
	 * Send the player left queue message
	 *
	 * @param quittingPlayer
	 * 		The quitting player
	 * @param arenaQueue
	 * 		The queue
	 */
	public static void sendArenaQueuePlayerLeftMessage(QueuePlayer quittingPlayer, ArenaQueue arenaQueue) {
		arenaQueue.broadcastMessage(Messages.ARENA_QUEUE_PLAYER_LEFT.toString()
				.replace("{PLAYERNAME}", quittingPlayer.getBukkitPlayer().getName())
				.replace("{DISPLAYNAME}", quittingPlayer.getBukkitPlayer().getDisplayName())
				.replace("{CURRENT_PLAYER_AMOUNT}", arenaQueue.getNumberOfPlayers() + "")
				.replace("{MIN_PLAYER_AMOUNT}", Settings.QUEUE_MIN_PLAYERS.getAsInt() + "")
				.replace("{MAX_PLAYER_AMOUNT}", Settings.QUEUE_MAX_PLAYERS_PER_TEAM.getAsInt() * 2 + ""));
	}


	/**
	 * Send the playing class is full message
	 *
	 * @param player
	 * 		The player that cant join the class
	 * @param arenaName
	 * 		The arena name
	 */
	public static void sendArenaQueuePlayingClassFullMessage(QueuePlayer player, String arenaName) {
		// Names the class currently set on the queue player, so that class must be set before
		// calling.
		player.getBukkitPlayer()
				.sendMessage(replaceArenaName(Messages.ARENA_QUEUE_PLAYING_CLASS_FULL.toString(), arenaName)
						.replace("{PLAYING_CLASS}", player.getPlayingClass().toString()));
	}

	/**
	 * Send the simple player limit per school is full message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena
	 * @param schoolName
	 * 		The school that is full
	 */
	public static void sendArenaQueueSchoolFullMessage(CommandSender sender, String arenaName, String schoolName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_QUEUE_SCHOOL_FULL.toString(), arenaName)
				.replace("{SCHOOL}", schoolName));
	}

	/**
	 * Send the school not playing message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena name
	 * @param schoolName
	 * 		The school that was chosen
	 */
	public static void sendArenaQueueSchoolNotPlayingMessage(CommandSender sender, String arenaName,
	                                                         String schoolName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_QUEUE_SCHOOL_NOT_PLAYING.toString(), arenaName)
				.replace("{SCHOOL}", schoolName));
	}

	/**
	 * Send the arena queue starting now message
	 *
	 * @param queue
	 * 		The queue to send it to
	 */
	public static void sendArenaQueueStartingNow(ArenaQueue queue) {
		queue.broadcastMessage(Messages.ARENA_QUEUE_STARTING_NOW.toString());
	}

	/**
	 * Send the arena queue stopped message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena stopped
	 */
	public static void sendArenaQueueStoppedMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_QUEUE_STOPPED.toString(), arenaName));
	}

	/**
	 * Send the arena running message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena
	 */
	public static void sendArenaRunningMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_RUNNING.toString(), arenaName));
	}

	/**
	 * Send the arena sign amount in arena message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arena
	 * 		The arena
	 * @param amountInArena
	 * 		The amount in the arena
	 */
	public static void sendArenaSignAmountInArenaMessage(CommandSender sender, String arena,
	                                                     int amountInArena) {
		// {NUMBER} holds the given count as decimal text.
		sender.sendMessage(replaceArenaName(Messages.ARENA_SIGN_AMOUNT_IN_ARENA.toString(), arena)
				.replace("{NUMBER}", amountInArena + ""));
	}

	/**
	 * Send the sign created message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena name
	 * @param signsInArena
	 * 		The current sign amount of said arena
	 */
	public static void sendArenaSignCreatedMessage(CommandSender sender, String arenaName, int signsInArena) {
		// The count is taken as passed; whether it already includes the new sign is up to the
		// caller.
		sender.sendMessage(replaceArenaName(Messages.ARENA_SIGN_CREATED.toString(), arenaName)
				.replace("{NUMBER_OF_SIGNS_FOR_ARENA}", signsInArena + ""));
	}

	/**
	 * Send the sign deleted message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena you just deleted a sign from
	 */
	public static void sendArenaSignDeletedMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_SIGN_DELETED.toString(), arenaName));
	}

	/**
	 * Send a message with the location of a sign of the given arena
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena name
	 * @param signLocations
	 * 		The location of the sign of said arena
	 */
	public static void sendArenaSignInfoMessage(CommandSender sender, String arenaName, Vector signLocations) {
		// getBlockX/Y/Z round down to whole block coordinates. For example 10.7 gives 10 and -0.5
		// gives -1.
		sender.sendMessage(replaceArenaName(Messages.ARENA_SIGN_INFO.toString(), arenaName)
				.replace("{LOCATION_X}", signLocations.getBlockX() + "")
				.replace("{LOCATION_Y}", signLocations.getBlockY() + "")
				.replace("{LOCATION_Z}", signLocations.getBlockZ() + ""));
	}

	/**
	 * Send the message that a given sign is not an arena sign
	 *
	 * @param sender
	 * 		The command sender
	 * @param blockVector
	 * 		The location of the not arena sign
	 */
	public static void sendArenaSignNotAnArenaSignMessage(CommandSender sender, Vector blockVector) {
		// Same block flooring as the sign info message. No arena name is filled in here.
		sender.sendMessage(Messages.ARENA_SIGN_NOT_AN_ARENA_SIGN.toString()
				.replace("{LOCATION_X}", blockVector.getBlockX() + "")
				.replace("{LOCATION_Y}", blockVector.getBlockY() + "")
				.replace("{LOCATION_Z}", blockVector.getBlockZ() + ""));
	}

	/**
	 * Send the message that the targeted block is no sign
	 *
	 * @param sender
	 * 		The command sender
	 * @param targetType
	 * 		The material type the player is looking at
	 */
	public static void sendArenaSignNotASignMessage(CommandSender sender, Material targetType) {
		// Shows the material's enum name in lower case, for example STONE as "stone". toLowerCase
		// uses the default locale.
		sender.sendMessage(Messages.ARENA_SIGN_NOT_A_SIGN.toString()
				.replace("{BLOCK}", targetType.name().toLowerCase()));
	}

	/**
	 * Send the arena stopped message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena stopped
	 */
	public static void sendArenaStoppedMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.ARENA_STOPPED.toString(), arenaName));
	}

	/**
	 * Send the game ended not enough players message
	 *
	 * @param arena
	 * 		The arena to send it to
	 * @param minAmountOfPlayers
	 * 		The amount of players a team needs
	 * @param notEnoughPlayers
	 * 		The school with not enough players
	 */
	public static void sendArenaStoppedNotEnoughPlayersMessage(Arena arena, int minAmountOfPlayers,
	                                                           Schools notEnoughPlayers) {
		// {SCHOOL_WITH_TOO_FEW_PLAYERS} uses the school's toString, not its enum name.
		arena.broadcastMessage(replaceArenaName(Messages.ARENA_STOPPED_NOT_ENOUGH_PLAYERS.toString(), arena.getName())
				.replace("{MIN_PLAYER_AMOUNT}", minAmountOfPlayers + "")
				.replace("{SCHOOL_WITH_TOO_FEW_PLAYERS}", notEnoughPlayers.toString()));
	}

	/**
	 * Send the message that the player cancelled or timed out a conversation
	 *
	 * @param forWhom
	 * 		The person having cancelled or timed out
	 */
	public static void sendConversationCancelledOrTimedOutMessage(Conversable forWhom) {
		// Conversations deliver text through sendRawMessage on the Conversable.
		forWhom.sendRawMessage(Messages.CONVERSATION_CANCELLED_OR_TIMED_OUT.toString());
	}


	/**
	 * Send the conversation finished message
	 *
	 * @param forWhom
	 * 		The person that finished the conversation
	 */
	public static void sendConversationFinishedMessage(Conversable forWhom) {
		// Sent raw for the same reason as the cancelled message.
		forWhom.sendRawMessage(Messages.CONVERSATION_FINISHED.toString());
	}

	/**
	 * Send the game ended draw message
	 *
	 * @param arena
	 * 		The arena to send it to
	 * @param pointsTeamOne
	 * 		The points team one got
	 * @param pointsTeamTwo
	 * 		The points team two got
	 * @param schoolTeamOne
	 * 		The school playing as team one
	 * @param schoolTeamTwo
	 * 		The school playing as team two
	 */
	public static void sendGameEndedDrawMessage(Arena arena, int pointsTeamOne, int pointsTeamTwo,
	                                            Schools schoolTeamOne, Schools schoolTeamTwo) {
		// Team one and team two values must be passed in matching order, or the points are shown
		// next to the wrong school.
		arena.broadcastMessage(replaceArenaName(Messages.GAME_ENDED_DRAW.toString(), arena.getName())
				.replace("{POINTS_TEAM_ONE}", pointsTeamOne + "")
				.replace("{POINTS_TEAM_TWO}", pointsTeamTwo + "")
				.replace("{SCHOOL_TEAM_ONE}", schoolTeamOne.toString())
				.replace("{SCHOOL_TEAM_TWO}", schoolTeamTwo.toString()));
	}

	/**
	 * Send the game ended win message
	 *
	 * @param arena
	 * 		The arena to send it to
	 * @param pointsTeamOne
	 * 		The points team one got
	 * @param pointsTeamTwo
	 * 		The points team two got
	 * @param schoolTeamOne
	 * 		The school playing as team one
	 * @param schoolTeamTwo
	 * 		The school playing as team two
	 */
	public static void sendGameEndedWinMessage(Arena arena, int pointsTeamOne, int pointsTeamTwo,
	                                           Schools schoolTeamOne, Schools schoolTeamTwo) {
		// Same ordering rule as the draw message. This method does not decide who won; it only
		// fills the text.
		arena.broadcastMessage(replaceArenaName(Messages.GAME_ENDED_WIN.toString(), arena.getName())
				.replace("{POINTS_TEAM_ONE}", pointsTeamOne + "")
				.replace("{POINTS_TEAM_TWO}", pointsTeamTwo + "")
				.replace("{SCHOOL_TEAM_ONE}", schoolTeamOne.toString())
				.replace("{SCHOOL_TEAM_TWO}", schoolTeamTwo.toString()));
	}

	/**
	 * Send the goal no owngoal message
	 *
	 * @param whom
	 * 		Send it to
	 */
	public static void sendGoalDoNotOwngoalMessage(CommandSender whom) {
		whom.sendMessage(Messages.GOAL_DO_NOT_OWNGOAL.toString());
	}

	/**
	 * Send the goal score message
	 *
	 * @param scoringPlayer
	 * 		The score player
	 * @param opponentSchool
	 * 		The opponent school just getting scored on
	 * @param arena
	 * 		The arena to send it to
	 */
	public static void sendGoalScoredMessage(
			PlayingPlayer scoringPlayer, Schools opponentSchool, Arena arena) {
		// This text uses {DISPLAY_NAME} with an underscore, while the join and leave texts use
		// {DISPLAYNAME}. Message files must match the spelling each sender uses. The points shown
		// come from the settings, not from the actual score change.
		arena.broadcastMessage(Messages.GOAL_SCORED.toString()
				.replace("{PLAYERNAME}", scoringPlayer.getBukkitPlayer().getName())
				.replace("{DISPLAY_NAME}", scoringPlayer.getBukkitPlayer().getDisplayName())
				.replace("{SCORING_SCHOOL}", scoringPlayer.getSchool().toString())
				.replace("{OPPONENT_SCHOOL}", opponentSchool.toString())
				.replace("{POINTS_FOR_SCORE}", Settings.POINTS_FOR_SCORE.getAsInt() + ""));
	}

	/**
	 * Send the header of the help message
	 *
	 * @param sender
	 * 		The command sender
	 */
	public static void sendHelpHeaderMessage(CommandSender sender) {
		sender.sendMessage(Messages.HELP_HEADER.toString());
	}

	/**
	 * Send the join already in arena message
	 *
	 * @param forWhom
	 * 		The player trying to join the arena
	 * @param arenaName
	 * 		The arena to already be in
	 */
	public static void sendJoinAlreadyInArenaMessage(CommandSender forWhom, String arenaName) {
		forWhom.sendMessage(replaceArenaName(Messages.JOIN_ALREADY_IN_ARENA.toString(), arenaName));
	}

	/**
	 * Send the not all things set message
	 *
	 * @param forWhom
	 * 		The command sender
	 */
	public static void sendJoinNotAllThingsSetMessage(CommandSender forWhom) {
		forWhom.sendMessage(Messages.JOIN_NOT_ALL_THINGS_SET.toString());
	}

	/**
	 * Send the must be player message
	 *
	 * @param sender
	 * 		The command sender
	 * @param subCommand
	 * 		The regex of the sub-command name
	 */
	public static void sendMustBePlayerMessage(CommandSender sender, String subCommand) {
		// Turns the sub-command regex into a readable name. For example "(join|j)" loses its
		// parentheses to become "join|j", and the next line keeps "join". Trimming happens first,
		// so spaces inside the parentheses are kept.
		subCommand = subCommand.trim().replace("(", "").replace(")", "");
		// The pipe is a regex metacharacter and has to be escaped for split. Only the first
		// alternative is shown, and a pattern starting with "|" yields an empty name.
		subCommand = subCommand.contains("|") ? subCommand.split("\\|")[0] : subCommand;

		sender.sendMessage(
				Messages.MUST_BE_PLAYER.toString()
						.replace("{COMMAND_NAME}", subCommand));
	}

	/**
	 * Send the permission denied message
	 *
	 * @param sender
	 * 		The sender
	 * @param subCommand
	 * 		The regex of the sub-command name
	 */
	public static void sendPermissionDeniedMessage(CommandSender sender, String subCommand) {
		// Same reduction as in sendMustBePlayerMessage. For example "(leave|l)" becomes "leave".
		subCommand = subCommand.trim().replace("(", "").replace(")", "");
		subCommand = subCommand.contains("|") ? subCommand.split("\\|")[0] : subCommand;

		sender.sendMessage(
				Messages.PERMISSION_DENIED.toString()
						.replace("{COMMAND_NAME}", subCommand)
		);
	}

	/**
	 * Send the player is already in this queue message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena name with the queue
	 */
	public static void sendPlayerAlreadyInThisQueueMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.PLAYER_ALREADY_IN_THIS_QUEUE.toString(), arenaName));
	}

	/**
	 * Send the left arena message
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena name
	 */
	public static void sendPlayerLeftArenaMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.PLAYER_LEFT_ARENA.toString(), arenaName));
	}

	/**
	 * Send that a player left a queue
	 *
	 * @param sender
	 * 		The command sender
	 * @param arenaName
	 * 		The arena name the sender just left
	 */
	public static void sendPlayerLeftQueueMessage(CommandSender sender, String arenaName) {
		sender.sendMessage(replaceArenaName(Messages.PLAYER_LEFT_QUEUE.toString(), arenaName));
	}

	/**
	 * Send the player not in queue or arena message
	 *
	 * @param sender
	 * 		The command sender
	 */
	public static void sendPlayerNotInQueueOrArenaMessage(CommandSender sender) {
		sender.sendMessage(Messages.PLAYER_NOT_IN_QUEUE_OR_ARENA.toString());
	}

	/**
	 * Send the message that a class was not found
	 *
	 * @param sender
	 * 		The command sender
	 * @param className
	 * 		The class name failed to match
	 */
	public static void sendPlayingClassNotFoundMessage(CommandSender sender, String className) {
		sender.sendMessage(
				Messages.PLAYING_CLASS_NOT_FOUND.toString()
						.replace("{PLAYING_CLASS}", className)
		);
	}

	/**
	 * Send the quaffle protected message
	 *
	 * @param sender
	 * 		The command sender
	 */
	public static void sendQuaffleProtectedMessage(CommandSender sender) {
		sender.sendMessage(Messages.QUAFFLE_PROTECTED.toString());
	}

	/**
	 * Send the reload message
	 *
	 * @param sender
	 * 		The command sender
	 */
	public static void sendReloadedFilesMessage(CommandSender sender) {
		sender.sendMessage(Messages.RELOADED_FILES.toString());
	}

	/**
	 * Send a message, that a given school is not known
	 *
	 * @param sender
	 * 		The command sender
	 * @param schoolName
	 * 		The school that was not known
	 */
	public static void sendSchoolUnknownMessage(CommandSender sender, String schoolName) {
		sender.sendMessage(
				Messages.SCHOOL_UNKNOWN.toString()
						.replace("{SCHOOL}", schoolName)
		);
	}

	/**
	 * Send the snitch caught message
	 *
	 * @param catchingPlayer
	 * 		The player that just caught it
	 * @param opponentSchool
	 * 		The opponent
	 * @param arena
	 * 		The arena to send it to
	 */
	public static void sendSnitchCaughtMessage(PlayingPlayer catchingPlayer, Schools opponentSchool, Arena arena) {
		// The scoring school fills {SCORING_TEAM} here, where the goal message uses
		// {SCORING_SCHOOL}. Points come from the snitch catch setting.
		arena.broadcastMessage(Messages.SNITCH_CAUGHT.toString()
				.replace("{PLAYERNAME}", catchingPlayer.getBukkitPlayer().getName())
				.replace("{DISPLAY_NAME}", catchingPlayer.getBukkitPlayer().getDisplayName())
				.replace("{SCORING_TEAM}", catchingPlayer.getSchool().toString())
				.replace("{OPPONENT_SCHOOL}", opponentSchool.toString())
				.replace("{POINTS_FOR_CATCH}", Settings.POINTS_FOR_SNITCH_CATCH.getAsInt() + ""));
	}

}
