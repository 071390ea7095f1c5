/*
 * Completes the first argument from the registered command keywords plus help, and later arguments
 * from the matched command's choices, each filtered and sorted against what has been typed so far.
 */
package me.selvodex.quidditch.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.util.Util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Used to manage TabCompletion via CommandHandler
 * 
 */
public class TabCompleter implements org.bukkit.command.TabCompleter {

	public List<String> onTabComplete(CommandSender sender, Command command, String alias,
			String[] args) {
		CommandHandler commandHandler = Quidditch.getCommandHandler();

		if (args.length <= 1) {
			List<String> list = new ArrayList<>();
			list.addAll(commandHandler.getKeywords());
			list.add("help");
			list = Util.getFilteredSortedList(args[0], list);
			return list;
		}

		BaseCommand baseComm = commandHandler.getCommand(args[0]);
		if (baseComm == null) {
			return Collections.<String> emptyList();
		}

		// Positions count from the first argument after the keyword: for args {keyword, partial}
		// the position is 2 - 2 = 0.
		List<String> returnList = new ArrayList<>(baseComm.getTabCompletionChoices(args.length - 2));
		returnList = Util.getFilteredSortedList(args[args.length - 1], returnList);
		return returnList;
	}
}
