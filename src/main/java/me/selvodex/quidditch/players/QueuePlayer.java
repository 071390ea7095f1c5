/*
 * Marks a participant waiting in an arena's queue; toPlayingPlayer builds a new playing
 * participant with the same player, arena, class and school.
 */
package me.selvodex.quidditch.players;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.Schools;

import org.bukkit.entity.Player;

public class QueuePlayer extends GamePlayer{

	public QueuePlayer(Player player, Arena arena, PlayingClass playingClass, Schools school) {
		super(player, arena, playingClass, school);
	}
	public PlayingPlayer toPlayingPlayer(){
		return new PlayingPlayer(player, arena, playingClass, school);
	}
}
