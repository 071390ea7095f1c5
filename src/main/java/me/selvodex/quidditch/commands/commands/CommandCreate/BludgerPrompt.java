/*
 * Walks the player through each bludger's location, speed and name, storing them in session data
 * under keys that end in the bludger number. Once the configured number of bludgers is reached, it
 * hands control to GoalPrompt. The question texts come from the CreateConverationPrompt stored as
 * "oldPrompt", so that key must be set before this prompt is shown.
 */
package me.selvodex.quidditch.commands.commands.CommandCreate;

import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.util.Util;

import org.bukkit.ChatColor;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class BludgerPrompt extends StringPrompt {
	
	private enum Stage {
		LOCATION,
		SPEED,
		NAME
	}
	
	private Player player;
	/**
	 * One-based counter that matches the suffix of the "bludgerLoc", "bludgerSpeed" and
	 * "bludgerName" keys.
	 */
	private int number = 1;
	private Stage stage = Stage.LOCATION;
	
	public BludgerPrompt(Player player) {
		this.player = player;
	}

	@Override
	public String getPromptText(ConversationContext context) {
		String message = ChatColor.DARK_RED + "something went wrong :(";
		
		switch(stage) {
			case LOCATION:
				// Messages 6 to 8 are the three bludger questions, and {NUMBER} is replaced with
				// the current bludger's index.
				message = ((CreateConverationPrompt)context.getSessionData("oldPrompt")).getMessage(6).replace("{NUMBER}", number + "");
				break;
			case SPEED:
				message = ((CreateConverationPrompt)context.getSessionData("oldPrompt")).getMessage(7).replace("{NUMBER}", number + "");
				break;
			case NAME:
				message = ((CreateConverationPrompt)context.getSessionData("oldPrompt")).getMessage(8).replace("{NUMBER}", number + "");
				break;
		}
		
		return message;
	}

	@Override
	public Prompt acceptInput(ConversationContext context, String input) {
		
		switch(stage) {
			case LOCATION:
				// The typed text is ignored here; the player's current position is what gets
				// stored.
				context.setSessionData("bludgerLoc" + number, player.getLocation());
				
				stage = Stage.SPEED;
				return this;
			case SPEED:
				// Input that is not a float returns this prompt with the stage unchanged, so the
				// speed question is asked again.
				if (!Util.isFloat(input)) {
					return this;
				}
				
				context.setSessionData("bludgerSpeed" + number, Float.valueOf(input));
				
				stage = Stage.NAME;
				return this;
			case NAME:
				context.setSessionData("bludgerName" + number, Util.color(input));
				
				stage = Stage.LOCATION;
		}
		
		// Only the NAME stage falls through to here. For example, with a setting of 3, entering
		// the third name gives 3 >= 3 and moves on to the goals. A setting of 0 or less still
		// collects one bludger.
		if (number >= Settings.BLUDGER_NUMBER.getAsInt()) {
			return new GoalPrompt(player);
		}
		
		number++;
		
		return this;
	}

}
