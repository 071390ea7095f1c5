/*
 * Stops the arena named in the first argument. A queued arena has its queue cleared and its signs
 * reset to waiting with zero players. A running arena has its game ended. The sender gets a
 * message in each case.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.Collection;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaQueue;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.language.SendMessages;

import org.bukkit.command.CommandSender;

public class CommandStop extends BaseCommand {

	@Override
	public boolean execute(CommandSender sender, String[] args) {

		// Returning false when no arena name is given.
		if (args.length < 1) {
			return false;
		}

		String arenaName = args[0];

		Arena arena = Quidditch.getArenaManager().getArena(arenaName);

		if (arena == null) {
			SendMessages.sendArenaNotFoundMessage(sender, arenaName);
			return true;
		}

		switch (arena.getState()) {

			case FREE:
				SendMessages.sendArenaNotStartedMessage(sender, arenaName);
				return true;

			case QUEUED:
				// The cancellation notice is sent before resetQueue, so it still gets the queue's
				// current contents.
				SendMessages.sendArenaQueueCancelledMessage(sender, arena.getQueue());

				arena.resetQueue();
				Quidditch.getSignManager().updateAllSignsInArena(arenaName, 0, ArenaQueue.QueueState.WAITING);

				SendMessages.sendArenaQueueStoppedMessage(sender, arenaName);

				return true;

			case RUNNING:

				// Players are told who cancelled the game before endGame runs.
				SendMessages.sendArenaCancelledMessage(arena, sender.getName());

				arena.endGame();

				SendMessages.sendArenaStoppedMessage(sender, arenaName);

				return true;

		}

		// Reached only for a state not listed in the switch.
		return true;
	}

	@Override
	public String getKeywordRegex() {
		return "stop";
	}

	@Override
	public boolean mustBePlayer() {
		return false;
	}

	@Override
	public Collection<String> getTabCompletionChoices(int index) {
		// Suggestions ignore the argument index and always come from getAllRunningArenaNames.
		return Quidditch.getArenaManager().getAllRunningArenaNames();
	}

}
