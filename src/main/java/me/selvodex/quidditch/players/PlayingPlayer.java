/*
 * Marks a participant of a running game; it adds only access to the arena held by the shared base.
 */
package me.selvodex.quidditch.players;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.Schools;

import org.bukkit.entity.Player;

public class PlayingPlayer extends GamePlayer{

	public PlayingPlayer(Player player, Arena arena, PlayingClass playingClass, Schools school) {
		super(player, arena, playingClass, school);
	}
	
	public Arena getArena(){
		return arena;
	}
}
