package me.selvodex.quidditch.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.selvodex.quidditch.datastorage.language.SendMessages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The basic command handler
 * 
 */
public class CommandHandler implements CommandExecutor {

	/**
	 * Keyed by lowercased keyword regex, so values iterate in alphabetical order of regex. Two
	 * commands whose regexes are equal when lowercased keep only the one added last.
	 */
	private Map<String, BaseCommand> commandList = new TreeMap<>();

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			sendHelp(sender);
			return true;
		}
		BaseCommand commandToExecute = getCommand(args[0]);
		if (commandToExecute == null) {
			sendHelp(sender);
			return true;
		}

		// Drops the subcommand keyword: "join x" passes ["x"].
		String[] argsToPass = new String[args.length - 1];
		System.arraycopy(args, 1, argsToPass, 0, args.length - 1);

		// The player check runs before the permission check, so a console sender is told it must
		// be a player even when it also lacks permission.
		if (commandToExecute.mustBePlayer() && !(sender instanceof Player)) {
			SendMessages.sendMustBePlayerMessage(sender, commandToExecute.getKeywordRegex());
			return true;
		}

		if (!sender.hasPermission(commandToExecute.getBasePermission())) {
			SendMessages.sendPermissionDeniedMessage(sender, commandToExecute.getKeywordRegex());
			return true;
		}

		if (!commandToExecute.execute(sender, argsToPass)) {
			sendUsageMessage(commandToExecute, sender);
		}

		// Always true, so Bukkit never prints its own usage text. Usage is sent here instead.
		return true;
	}

	/**
	 * Returns the command that matches the keyword
	 * 
	 * @param keyword
	 *            The keyword all the commands are matched
	 * @return The command that matches the keyword or null if None is found
	 */
	public BaseCommand getCommand(String keyword) {
		for (BaseCommand cmd : commandList.values()) {
			// matches needs the whole keyword to fit the regex. If several regexes fit, the first
			// in key order wins.
			if (keyword.matches(cmd.getKeywordRegex())) {
				return cmd;
			}
		}
		return null;
	}

	private void sendUsageMessage(BaseCommand command, CommandSender receiver) {
		receiver.sendMessage(command.getUsageMessage());
	}

	private void sendHelp(CommandSender receiver) {
		if (!receiver.hasPermission("quidditch.CommandHelp")) {
			SendMessages.sendPermissionDeniedMessage(receiver, "help");
			return;
		}
		SendMessages.sendHelpHeaderMessage(receiver);
		for (BaseCommand bc : this.commandList.values()) {
			receiver.sendMessage(bc.getDescriptionMessage());
			sendUsageMessage(bc, receiver);
		}
	}

	/**
	 * Adds a command to this {@link CommandHandler}
	 * 
	 * @param commandClass
	 *            The Class that manages the command
	 */
	public void addCommand(Class<? extends BaseCommand> commandClass) {
		try {
			// Needs an accessible no-argument constructor. If instantiation fails, the stack trace
			// is printed and the command is not registered.
			BaseCommand command = commandClass.newInstance();
			this.commandList.put(command.getKeywordRegex().toLowerCase(), command);
		} catch (InstantiationException | IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Does not account for optional and command aliases, it is thought to be used to generate tab
	 * completions
	 * 
	 * @return A list of all registered keywords
	 */
	public List<String> getKeywords() {
		List<String> list = new ArrayList<>();
		for (String keyword : this.commandList.keySet()) {
			// Only empty "()" pairs are removed. For alternatives, the text before the first "|"
			// is kept, so "join|j" becomes "join".
			keyword = keyword.replaceAll("\\(\\)", ""); // Removes all "()"
			if (keyword.contains("|")) {
				keyword = keyword.split("\\|")[0];
			}
			list.add(keyword);
		}
		return list;
	}
}
