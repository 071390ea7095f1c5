/*
 * Wraps a Bukkit player with the arena, school and playing class they were given, as the common
 * base of queued and playing participants. Identity rests only on the player's UUID: equals,
 * hashCode and compareTo all use it, but equals also requires the same concrete subclass, while
 * compareTo ignores the subclass.
 */
package me.selvodex.quidditch.players;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.Schools;

import org.bukkit.entity.Player;

public abstract class GamePlayer implements Comparable<GamePlayer> {
	protected Player player;
	protected Arena arena;
	protected Schools school;
	protected PlayingClass playingClass;

	public GamePlayer(Player player, Arena arena, PlayingClass playingClass, Schools school){
		this.player = player;
		this.arena = arena;
		this.playingClass = playingClass;
		this.school = school;
	}
	public Player getBukkitPlayer(){
		return player;
	}
	public PlayingClass getPlayingClass(){
		return playingClass;
	}
	public Schools getSchool(){
		return school;
	}
	@Override
	public boolean equals(Object obj) {
		if(obj == null || getClass() != obj.getClass()){
			return false;
		}
		return player.getUniqueId().equals(((GamePlayer) obj).getBukkitPlayer().getUniqueId());
	}
	@Override
	public int hashCode() {
		return player.getUniqueId().hashCode();
	}
	@Override
	public int compareTo(GamePlayer o) {
		return player.getUniqueId().compareTo(o.getBukkitPlayer().getUniqueId());
	}
	
}
