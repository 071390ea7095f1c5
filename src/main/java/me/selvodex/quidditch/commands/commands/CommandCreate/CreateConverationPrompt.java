/*
 * Guides a player through defining an arena: the snitch, quaffle, bludgers, goals, team spawns,
 * two corners and a name. Each answer is stored in the conversation's session data. Bludgers and
 * goals are handed off to BludgerPrompt and GoalPrompt, which read this instance from "oldPrompt"
 * and finally return to it. Prompt text is chosen by the stage's ordinal, so the order of stages
 * must match the order of messages. At the NAME stage, all the stored values are built into an
 * Arena, which is registered with the arena manager.
 */
package me.selvodex.quidditch.commands.commands.CommandCreate;

import java.util.ArrayList;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaGoals;
import me.selvodex.quidditch.arena.ArenaTeams;
import me.selvodex.quidditch.arena.Boundings;
import me.selvodex.quidditch.arena.Entities;
import me.selvodex.quidditch.arena.Goal;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.entities.Bludger;
import me.selvodex.quidditch.entities.Quaffle;
import me.selvodex.quidditch.entities.Snitch;
import me.selvodex.quidditch.util.Util;

import org.bukkit.Location;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class CreateConverationPrompt extends StringPrompt {

	/**
	 * The order here must match the order of messageList, because the ordinal indexes the messages
	 * and the next stage is ordinal + 1.
	 */
	private enum Stage {
		SNITCH,
		SNITCH_SPEED,
		SNITCH_NAME,
		
		QUAFFLE,
		QUAFFLE_SPEED,
		QUAFFLE_NAME,
		
		BLUDGERS,
		BLUDGERS_SPEED,
		BLUDGERS_NAME,
		
		GOALS,
		
		TEAM_ONE,
		TEAM_TWO,
		
		CORNER_ONE,
		CORNER_TWO,
		
		NAME;
	}
	
	/**
	 * The fifteen lines of this conversation, filled by the constructor.
	 */
	private List<String> messageList = new ArrayList<>();
	private Stage stage = Stage.SNITCH;
	private Player player;
	
	public CreateConverationPrompt(Player player) {
		this.player = player;
		
		messageList.add(  "&9Please go to the Location you want the &cSnitch &9to spawn and &aenter \"&chere&a\"&9");
		messageList.add(  "&9Please enter the &6speed &9of the &cSnitch");
		messageList.add(  "&9Please enter the &6name &9of the &cSnitch");
		
		messageList.add(  "&9Please go to the Location you want the &cQuaffle &9to spawn and &aenter \"&chere&a\"&9");
		messageList.add(  "&9Please enter the &6speed &9of the &cQuaffle");
		messageList.add(  "&9Please enter the &6name &9of the &cQuaffle");
		
		messageList.add(  "&9Please go to the Location you want the &6{NUMBER}. &cBludger &9to spawn and &aenter \"&chere&a\"&9");
		messageList.add(  "&9Please enter the &6speed &9of the &6{NUMBER}. &cBludger");
		messageList.add(  "&9Please enter the &6name &9of the &6{NUMBER}. &cBludger");

		messageList.add(  "&9Please go to the &6{NUMBER} &9goal and look at the center block. "
						+ "Then &aenter \"&chere <radius> <team 1|2>&a\". If you set up all the goals, &aenter \"&cenough&a\"&a. Radius of "
						+ "&6-1 &aindicates that every connected block is treated as a goal if it is the specified material.");
		
		messageList.add(  "&9Please go to the location you want the &6first &9team to spawn and &aenter \"&chere&a\"&9");
		messageList.add(  "&9Please go to the location you want the &6second &9team to spawn and &aenter \"&chere&a\"&9");
		
		messageList.add(  "&9Please go to one corner of the arena and &aenter \"&chere&a\"&9");
		messageList.add(  "&9Please go to the &6opposite &9corner of the arena and &aenter \"&chere&a\"&9");
		
		messageList.add(  "&9Please enter the desired name of the arena");
	}
	
	@Override
	public Prompt acceptInput(ConversationContext context, String input) {
		
		if (stage != Stage.NAME) {
			
			switch (stage) {
			
				case SNITCH:
					// Location stages ignore the typed text and record where the player is
					// standing.
					context.setSessionData("snitchLoc", player.getLocation());
					break;
					
				case SNITCH_SPEED:
					// Non-float input returns without advancing, so the same speed question is
					// repeated.
					if (!Util.isFloat(input)) {
						return this;
					}
					
					context.setSessionData("snitchSpeed", Float.valueOf(input));
					break;
					
				case SNITCH_NAME:
					context.setSessionData("snitchName", Util.color(input));
					break;
					
				case QUAFFLE:
					context.setSessionData("quaffleLoc", player.getLocation());
					break;
					
				case QUAFFLE_SPEED:
					if (!Util.isFloat(input)) {
						return this;
					}
					
					context.setSessionData("quaffleSpeed", Float.valueOf(input));
					break;
					
				case QUAFFLE_NAME:
					context.setSessionData("quaffleName", Util.color(input));
					
					// Stores this instance so the bludger and goal prompts can fetch their texts
					// with getMessage, and so GoalPrompt can return here.
					context.setSessionData("oldPrompt", this);
					
					// Jumps past the BLUDGERS through GOALS stages, which the other prompts
					// handle. When GoalPrompt hands control back, the next answer is treated as
					// the first team's spawn.
					stage = Stage.TEAM_ONE;
					return new BludgerPrompt(player);
					
				case TEAM_ONE:
					context.setSessionData("teamOne", player.getLocation());
					break;
					
				case TEAM_TWO:
					context.setSessionData("teamTwo", player.getLocation());
					break;
					
				case CORNER_ONE:
					context.setSessionData("cornerOne", player.getLocation());
					break;
					
				case CORNER_TWO:
					context.setSessionData("cornerTwo", player.getLocation());
					break;	
						
				// The bludger and goal stages are never reached in this switch, because the stage
				// jumps over them.
				default:
					break;
					
			}
			
			// For example, CORNER_TWO (ordinal 13) becomes NAME (ordinal 14). NAME itself is
			// handled by the else branch, so this never goes past the last constant.
			stage = Stage.values()[stage.ordinal() + 1];
			
		} else {
			// A name that is already taken keeps the stage at NAME and asks again.
			if (Quidditch.getArenaManager().contains(input)) {
				SendMessages.sendArenaAlreadyExistentMessage(player, input);
				return this;
			}
			
			context.setSessionData("name", input);
			
			// Each (float) cast unboxes the Float stored by the speed stage. The world comes from
			// the stored location.
			Snitch s = new Snitch(
				(float) context.getSessionData("snitchSpeed"), 
				((Location) context.getSessionData("snitchLoc")).getWorld(),
				(String) context.getSessionData("snitchName"),
				(Location) context.getSessionData("snitchLoc")
			);
			
			Quaffle q = new Quaffle(
				(float) context.getSessionData("quaffleSpeed"), 
				((Location) context.getSessionData("quaffleLoc")).getWorld(),
				(String) context.getSessionData("quaffleName"),
				(Location) context.getSessionData("quaffleLoc")
			);
			
			// Every bludger that BludgerPrompt collected is read, from "bludgerName1" upward until
			// the first missing key, as many as the configured bludger count.
			List<Bludger> bludgers = new ArrayList<>();
			for (int i = 1; context.getSessionData("bludgerName" + i) != null; i++) {
				bludgers.add(new Bludger(
					(float) context.getSessionData("bludgerSpeed" + i), 
					((Location) context.getSessionData("bludgerLoc" + i)).getWorld(),
					(String) context.getSessionData("bludgerName" + i),
					(Location) context.getSessionData("bludgerLoc" + i)
				));
			}
			
			Entities entities = new Entities(s, bludgers, q);
			
			ArenaTeams teams = new ArenaTeams(
				(Location) context.getSessionData("teamOne"),
				(Location) context.getSessionData("teamTwo")
			);
			
			List<Goal> goalList = new ArrayList<>();
			
			// GoalPrompt writes "goal1", "goal2" and so on without gaps, so reading stops at the
			// first missing key.
			for(int i = 1; context.getSessionData("goal" + i) != null; i++) {
				goalList.add((Goal) context.getSessionData("goal" + i));
			}
			
			ArenaGoals goals = new ArenaGoals(goalList);

			// The world name comes from the player's world at the moment of naming, not from the
			// corner locations.
			Boundings bounds = new Boundings(
				((Location) context.getSessionData("cornerOne")).toVector(),
				((Location) context.getSessionData("cornerTwo")).toVector(),
				player.getWorld().getName()
			);
			
			Arena arena = new Arena(
				(String) context.getSessionData("name"),
				entities,
				teams,
				bounds,
				goals
			);
			
			Quidditch.getArenaManager().addArena(arena);
			
			SendMessages.sendArenaCreatedMessage(player, arena.getName());
			
			// Returning null ends the conversation.
			return null;
		}
		
		return this;
	}

	@Override
	public String getPromptText(ConversationContext context) {
		// The stage's ordinal picks the matching message and color codes are applied to it. The
		// bludger and goal stages are never shown from here.
		return Util.color(messageList.get(stage.ordinal()));
	}

	/**
	 * Lets the other prompts fetch a message by fixed index: 6 to 8 for bludgers and 9 for goals.
	 * The {NUMBER} placeholder is left for the caller to replace.
	 */
	public String getMessage(int stage) {
		return Util.color(messageList.get(stage));
	}
	
}
