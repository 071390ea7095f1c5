package me.selvodex.quidditch.commands;

import java.util.Collection;

import me.selvodex.quidditch.datastorage.language.Messages;

import org.bukkit.command.CommandSender;

public abstract class BaseCommand {

	private String name = (getClass().getName().charAt(0) + "")
			+ getClass().getName().substring(1).toLowerCase();

	/**
	 * Returns true if the command was executed successfully
	 * 
	 * @param sender
	 *            The sender that send the command
	 * @param args
	 *            The arguments of the command
	 * @return True if the command was executed successfully
	 */
	public abstract boolean execute(CommandSender sender, String[] args);

	public String getName() {
		return this.name;
	}

	/**
	 * Returns the Regex a keyword must suit for this command to be executed
	 * 
	 * @return The keyword used to let the command get executed as Regex
	 */
	public abstract String getKeywordRegex();

	/**
	 * Gets the choices to tab complete
	 * 
	 * @param position
	 *            The position the arguments must suit to
	 * @return All valid arguments
	 */
	public abstract Collection<String> getTabCompletionChoices(int position);

	/**
	 * Derives the Messages key from the class name: "CommandHelp" becomes "commandHelp_usage",
	 * then "command_Help_usage", then COMMAND_HELP_USAGE. If there is no such constant, valueOf
	 * throws IllegalArgumentException.
	 */
	public String getUsageMessage() {
		String name = getClass().getSimpleName();
		name = name.replaceFirst("([A-Z])", "c");
		name += "_usage";
		name = name.replaceAll("([A-Z])", "_$1");
		name = name.toUpperCase();
		return Messages.valueOf(name).toString();
	}

	/**
	 * Same scheme as getUsageMessage with a "_description" suffix, so "CommandHelp" maps to
	 * COMMAND_HELP_DESCRIPTION.
	 */
	public String getDescriptionMessage() {
		String name = getClass().getSimpleName();
		name = name.replaceFirst("([A-Z])", "c");
		name += "_description";
		name = name.replaceAll("([A-Z])", "_$1");
		name = name.toUpperCase();
		return Messages.valueOf(name).toString();
	}

	/**
	 * Returns if you must be a player to execute this command
	 * 
	 * @return True if only players can use this command
	 */
	public abstract boolean mustBePlayer();

	/**
	 * Keeps the class name's case, e.g. "quidditch.CommandHelp".
	 */
	public String getBasePermission() {
		return "quidditch." + getClass().getSimpleName();
	}
}
