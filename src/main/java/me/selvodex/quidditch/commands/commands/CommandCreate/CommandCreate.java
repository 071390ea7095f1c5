/*
 * Starts the arena-creation conversation for the player who runs "create". The conversation times
 * out after 40 seconds without input, ends when "exit" is typed, and begins at
 * CreateConverationPrompt.
 */
package me.selvodex.quidditch.commands.commands.CommandCreate;

import java.util.Collections;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.util.Util;

import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.entity.Player;

public class CommandCreate extends BaseCommand {

	@Override
	public boolean execute(CommandSender sender, String[] args) {
		// The cast assumes the sender is a player, which mustBePlayer below declares.
		Player player = (Player) sender;
	
		ConversationFactory fac = new ConversationFactory(Quidditch.getInstance());
		
		Conversation conv = fac
			.withTimeout(40)
			.withEscapeSequence("exit")
			.withFirstPrompt(new CreateConverationPrompt(player))
			.buildConversation(player);
		
		// Attaches the shared listener that runs when the conversation is abandoned, for example
		// on timeout or "exit".
		conv.addConversationAbandonedListener(Util.getDefaultConversationAbandonedListener());
		
		conv.begin();
		
		return true;
	}

	@Override
	public String getKeywordRegex() {
		return "create";
	}

	@Override
	public boolean mustBePlayer() {
		return true;
	}

	@Override
	public List<String> getTabCompletionChoices(int index) {
		return Collections.emptyList();
	}
	
}
