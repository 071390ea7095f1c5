/*
 * Collects goals one at a time, storing each as "goal<number>", until the player types "enough".
 * It then returns control to the CreateConverationPrompt stored as "oldPrompt".
 */
package me.selvodex.quidditch.commands.commands.CommandCreate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selvodex.quidditch.arena.ArenaTeams;
import me.selvodex.quidditch.arena.Goal;

import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class GoalPrompt extends StringPrompt {

	// "here <radius> <team 1|2>" captures radius (group 1) and team (group 3); "enough" is group 4
	private static Pattern pattern = Pattern.compile("here.+?<?(-?\\d+)>?.+?(team)?(1|2)|(enough)", Pattern.CASE_INSENSITIVE);
	
	private Player player;
	private int number = 1;
	
	public GoalPrompt(Player player) {
		this.player = player;
	}

	@Override
	public String getPromptText(ConversationContext context) {
		return ((CreateConverationPrompt)context.getSessionData("oldPrompt")).getMessage(9).replace("{NUMBER}", number + "");
	}

	@Override
	public Prompt acceptInput(ConversationContext context, String input) {
		
		// Angle brackets are removed first, so the literal form "here <3> <team 1>" matches the
		// same as "here 3 team 1".
		Matcher m = pattern.matcher(input.replace("<", "").replace(">", ""));
		
		// find() matches anywhere in the input. For example, "here 3 team 2" gives group 1 as "3"
		// and group 3 as "2".
		if (m.find()) {
			if (m.group(1) != null && m.group(3) != null) {
				
				ArenaTeams.ArenaTeam team = ArenaTeams.ArenaTeam.lookup(m.group(3));
				// The goal's center is the block the player is looking at, up to 20 blocks away.
				Goal g = new Goal(player.getTargetBlock(null, 20).getLocation(), Integer.parseInt(m.group(1)), team);
				
				context.setSessionData("goal" + number, g);
				
				// The counter only advances on a stored goal, which keeps the keys consecutive for
				// the reader in CreateConverationPrompt.
				number++;
			} 
			
			if (m.group(4) != null) {
				// Returns to the main prompt, whose stage was already set to TEAM_ONE.
				return (CreateConverationPrompt) context.getSessionData("oldPrompt");
			}
		}
		
		return this;
	}

}
