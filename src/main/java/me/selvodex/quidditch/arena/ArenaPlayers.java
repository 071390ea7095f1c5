/*
 * Maps each player of a game to the location they stood at beforehand, and removePlayer hands that
 * location back. Players are TreeMap keys, so PlayingPlayer ordering sets iteration order and
 * decides which players count as the same one.
 */
package me.selvodex.quidditch.arena;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import me.selvodex.quidditch.players.PlayingPlayer;

import org.bukkit.Location;

public class ArenaPlayers {

	private Map<PlayingPlayer, Location> playerLocation;

	public ArenaPlayers() {
		// PlayingPlayer must be comparable; adding a player that compares equal to an existing key
		// replaces its stored location.
		playerLocation = new TreeMap<>();
	}

	public void addPlayer(PlayingPlayer player, Location originPos) {
		playerLocation.put(player, originPos);
	}
	
	public void addAll(Map<PlayingPlayer, Location> players){
		playerLocation.putAll(players);
	}
	
	public Location removePlayer(PlayingPlayer player) {
		return playerLocation.remove(player);
	}

	/**
	 * Linear scan over all players; returns null if no player has that id.
	 */
	public PlayingPlayer getByUUID(UUID id) {
		for (PlayingPlayer playingPlayer : playerLocation.keySet()) {
			if (playingPlayer.getBukkitPlayer().getUniqueId().equals(id)) {
				return playingPlayer;
			}
		}
		return null;
	}

	public Collection<PlayingPlayer> getAllPlayers() {
		// Read-only view backed by the map, so later adds and removes show through it.
		return Collections.unmodifiableCollection(playerLocation.keySet());
	}

	public Set<Map.Entry<PlayingPlayer, Location>> getAllPlayersAndLocation() {
		return Collections.unmodifiableSet(playerLocation.entrySet());
	}

	public void clear() {
		playerLocation.clear();
	}

	/**
	 * @param school
	 * @return the amount of players in that school
	 */
	public int getPlayersInTeam(Schools school) {
		int number = 0;
		for (PlayingPlayer player : playerLocation.keySet()) {
			if (player.getSchool() == school) {
				number++;
			}
		}
		return number;
	}

}
