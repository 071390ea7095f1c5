/*
 * Exposes chat and scoreboard texts as enum constants whose strings come from language.yml in the
 * plugin data folder. When that file is absent, the nested Info holder creates it from the bundled
 * resource, then loads it into a YamlConfiguration. This happens the first time any constant is
 * built or getConfig() is called, so Quidditch.getInstance() must already return the running
 * plugin. Each constant caches its colored text at construction, and reload() rereads the file and
 * refreshes every cached text. GuiAndSigns reads the same configuration object through
 * getConfig().
 */
package me.selvodex.quidditch.datastorage.language;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.util.Util;

import org.bukkit.configuration.file.YamlConfiguration;

public enum Messages {

	ARENA_ALREADY_EXISTENT ("ARENA_ALREADY_EXISTENT"),
	ARENA_AMOUNT_OF_ARENA_SIGNS ("ARENA_AMOUNT_OF_ARENA_SIGNS"),
	ARENA_CANCELLED ("ARENA_CANCELLED"),
	ARENA_CREATED ("ARENA_CREATED"),
	ARENA_DELETED ("ARENA_DELETED"),
	ARENA_NO_ARENAS_KNOWN ("ARENA_NO_ARENAS_KNOWN"),
	ARENA_NOT_FOUND ("ARENA_NOT_FOUND"),
	ARENA_NOT_STARTED ("ARENA_NOT_STARTED"),
	ARENA_PLAYER_LEFT ("ARENA_PLAYER_LEFT"),
	ARENA_QUEUE_CANCELLED ("ARENA_QUEUE_CANCELLED"),
	ARENA_QUEUE_COUNTDOWN ("ARENA_QUEUE_COUNTDOWN"),
	ARENA_QUEUE_NOT_ENOUGH_PLAYERS_ANYMORE ("ARENA_QUEUE_NOT_ENOUGH_PLAYERS_ANYMORE"),
	ARENA_QUEUE_PLAYER_JOINED ("ARENA_QUEUE_PLAYER_JOINED"),
	ARENA_QUEUE_PLAYER_LEFT ("ARENA_QUEUE_PLAYER_LEFT"),
	ARENA_QUEUE_PLAYING_CLASS_FULL ("ARENA_QUEUE_PLAYING_CLASS_FULL"),
	ARENA_QUEUE_SCHOOL_FULL ("ARENA_QUEUE_SCHOOL_FULL"),
	ARENA_QUEUE_SCHOOL_NOT_PLAYING ("ARENA_QUEUE_SCHOOL_NOT_PLAYING"),
	ARENA_QUEUE_STARTING_NOW ("ARENA_QUEUE_STARTING_NOW"),
	ARENA_QUEUE_STOPPED ("ARENA_QUEUE_STOPPED"),
	ARENA_RUNNING ("ARENA_RUNNING"),
	ARENA_SIGN_AMOUNT_IN_ARENA ("ARENA_SIGN_AMOUNT_IN_ARENA"),
	ARENA_SIGN_CREATED ("ARENA_SIGN_CREATED"),
	ARENA_SIGN_DELETED ("ARENA_SIGN_DELETED"),
	ARENA_SIGN_INFO ("ARENA_SIGN_INFO"),
	ARENA_SIGN_NOT_A_SIGN ("ARENA_SIGN_NOT_A_SIGN"),
	ARENA_SIGN_NOT_AN_ARENA_SIGN ("ARENA_SIGN_NOT_AN_ARENA_SIGN"),
	ARENA_STOPPED ("ARENA_STOPPED"),
	ARENA_STOPPED_NOT_ENOUGH_PLAYERS ("ARENA_STOPPED_NOT_ENOUGH_PLAYERS"),
	ARENA_TEAM_SCOREBOARD_PREFIX_GRYFFINDOR ("ARENA_TEAM_SCOREBOARD_PREFIX_GRYFFINDOR"),
	ARENA_TEAM_SCOREBOARD_PREFIX_HUFFLEPUFF ("ARENA_TEAM_SCOREBOARD_PREFIX_HUFFLEPUFF"),
	ARENA_TEAM_SCOREBOARD_PREFIX_RAVENCLAW ("ARENA_TEAM_SCOREBOARD_PREFIX_RAVENCLAW"),
	ARENA_TEAM_SCOREBOARD_PREFIX_SLYTHERIN ("ARENA_TEAM_SCOREBOARD_PREFIX_SLYTHERIN"),
	ARENA_TEAM_SCOREBOARD_SUFFIX_GRYFFINDOR ("ARENA_TEAM_SCOREBOARD_SUFFIX_GRYFFINDOR"),
	ARENA_TEAM_SCOREBOARD_SUFFIX_HUFFLEPUFF ("ARENA_TEAM_SCOREBOARD_SUFFIX_HUFFLEPUFF"),
	ARENA_TEAM_SCOREBOARD_SUFFIX_RAVENCLAW ("ARENA_TEAM_SCOREBOARD_SUFFIX_RAVENCLAW"),
	ARENA_TEAM_SCOREBOARD_SUFFIX_SLYTHERIN ("ARENA_TEAM_SCOREBOARD_SUFFIX_SLYTHERIN"),
	COMMAND_CREATE_DESCRIPTION ("COMMAND_CREATE_DESCRIPTION"),
	COMMAND_CREATE_USAGE ("COMMAND_CREATE_USAGE"),
	COMMAND_DELETE_DESCRIPTION ("COMMAND_DELETE_DESCRIPTION"),
	COMMAND_DELETE_USAGE ("COMMAND_DELETE_USAGE"),
	COMMAND_INFO_DESCRIPTION ("COMMAND_INFO_DESCRIPTION"),
	COMMAND_INFO_USAGE ("COMMAND_INFO_USAGE"),
	COMMAND_JOIN_DESCRIPTION ("COMMAND_JOIN_DESCRIPTION"),
	COMMAND_JOIN_USAGE ("COMMAND_JOIN_USAGE"),
	COMMAND_LEAVE_DESCRIPTION ("COMMAND_LEAVE_DESCRIPTION"),
	COMMAND_LEAVE_USAGE ("COMMAND_LEAVE_USAGE"),
	COMMAND_LIST_ARENA_DESCRIPTION ("COMMAND_LIST_ARENA_DESCRIPTION"),
	COMMAND_LIST_ARENA_USAGE ("COMMAND_LIST_ARENA_USAGE"),
	COMMAND_RELOAD_DESCRIPTION ("COMMAND_RELOAD_DESCRIPTION"),
	COMMAND_RELOAD_USAGE ("COMMAND_RELOAD_USAGE"),
	COMMAND_SIGN_DESCRIPTION ("COMMAND_SIGN_DESCRIPTION"),
	COMMAND_SIGN_USAGE ("COMMAND_SIGN_USAGE"),
	COMMAND_STOP_DESCRIPTION ("COMMAND_STOP_DESCRIPTION"),
	COMMAND_STOP_USAGE ("COMMAND_STOP_USAGE"),
	CONVERSATION_CANCELLED_OR_TIMED_OUT ("CONVERSATION_CANCELLED_OR_TIMED_OUT"),
	CONVERSATION_FINISHED ("CONVERSATION_FINISHED"),
	GAME_ENDED_DRAW ("GAME_ENDED_DRAW"),
	GAME_ENDED_WIN ("GAME_ENDED_WIN"),
	GOAL_DO_NOT_OWNGOAL ("GOAL_DO_NOT_OWNGOAL"),
	GOAL_SCORED ("GOAL_SCORED"),
	HELP_HEADER ("HELP_HEADER"),
	JOIN_ALREADY_IN_ARENA ("JOIN_ALREADY_IN_ARENA"),
	JOIN_NOT_ALL_THINGS_SET ("JOIN_NOT_ALL_THINGS_SET"),
	MUST_BE_PLAYER ("MUST_BE_PLAYER"),
	PERMISSION_DENIED ("PERMISSION_DENIED"),
	PLAYER_ALREADY_IN_THIS_QUEUE ("PLAYER_ALREADY_IN_THIS_QUEUE"),
	PLAYER_LEFT_ARENA ("PLAYER_LEFT_ARENA"),
	PLAYER_LEFT_QUEUE ("PLAYER_LEFT_QUEUE"),
	PLAYER_NOT_IN_QUEUE_OR_ARENA ("PLAYER_NOT_IN_QUEUE_OR_ARENA"),
	PLAYING_CLASS_NOT_FOUND ("PLAYING_CLASS_NOT_FOUND"),
	QUAFFLE_PROTECTED ("QUAFFLE_PROTECTED"),
	RELOADED_FILES ("RELOADED_FILES"),
	SCHOOL_UNKNOWN ("SCHOOL_UNKNOWN"),
	SNITCH_CAUGHT ("SNITCH_CAUGHT"),
	
	;
	
	//statics
	private static class Info {
		/**
		 * Set by createConfig() and replaced on each reload, so getConfig() returns whatever was
		 * loaded last.
		 */
		static YamlConfiguration config;
		
		//the file to safe
		static final File file = new File(Quidditch.getInstance().getDataFolder().getAbsolutePath()+File.separator+"language.yml");
		static {
			createConfig();
		}
		
		public static void createConfig() {
			// Only a missing file is written; an existing one is kept as edited, even if it lacks
			// keys present in the bundled copy.
			if (!file.exists()) {
				writeDefaultFile(file);
			}
			config = YamlConfiguration.loadConfiguration(file);
		}
	}
	
	public static YamlConfiguration getConfig() {
		return Info.config;
	}
	
	/**
	 * Not final because reload() overwrites it on each constant.
	 */
	private String message;
	
	private static String getFromFile(String key) {
		// A key absent from the file falls back to a red line naming the key; for example, key
		// SNITCH_CAUGHT gives "&c&lKey&6 SNITCH_CAUGHT &c&lNot found!" before Util.color is
		// applied.
		return Util.color(Info.config.getString(key, "&c&lKey&6 " + key + " &c&lNot found!"));
	}
	
	public static void reload() {
		// The configuration is reloaded first because the loop below reads the new Info.config; a
		// deleted file is recreated here from the bundled default.
		Info.createConfig();
		for (Messages constant : Messages.values()) {
			constant.message = getFromFile(constant.name());
		}
	}
	
	public static void writeDefaultFile(final File destination) {
		// Copies the bundled language.yml one line at a time, ending each line with the platform
		// line separator; try-with-resources closes all four streams on every exit.
		try (InputStreamReader inR = new InputStreamReader(Quidditch.getInstance().getResource("language.yml") ); 
				BufferedReader reader = new BufferedReader(inR);
				FileWriter fWrite = new FileWriter(destination);
				BufferedWriter writer = new BufferedWriter(fWrite);){
			
			String tmp;
			while ( ( tmp = reader.readLine() ) != null) {
                writer.write(tmp);
                writer.newLine();
			}
			
		} catch (IOException ex) {
			// The error is only printed, so createConfig() still goes on to load the file, which
			// may then be missing or partial.
			ex.printStackTrace();
		}
	}
	
	Messages(String key) {
		// Reading Info.config here triggers the Info initializer, so building the first constant
		// loads or creates the file.
		this.message = getFromFile(key);
	}
	
	public String getMessage() {
		return message;
	}
	
	@Override
	public String toString() {
		// Returning the cached text lets a constant be concatenated straight into a string, or
		// sent by any code that calls toString().
		return message;
	}
	
}
