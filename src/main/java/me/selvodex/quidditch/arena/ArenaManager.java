package me.selvodex.quidditch.arena;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.players.QueuePlayer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ArenaManager {

	private Map<String, Arena> arenaMap;
	private Map<UUID, Arena> playerArenaMap;

	public ArenaManager() {
		arenaMap = new HashMap<String, Arena>();
		playerArenaMap = new HashMap<>();
	}

	/**
	 * Adds an {@link Arena}
	 * 
	 * @param arena
	 */
	public void addArena(Arena arena) {
		arenaMap.put(arena.getName(), arena);
	}

	/**
	 * Removes an {@link Arena}
	 * 
	 * @param arena
	 */
	public void removeArena(Arena arena) {
		// Stops any queue or running game first so no countdown or match keeps running after the
		// arena has left the map.
		switch (arena.getState()) {
		case QUEUED:
			arena.resetQueue();
			break;
		case RUNNING:
			arena.endGame();
			break;
		default:
			break;
		}
		arenaMap.remove(arena.getName());
	}

	/**
	 * @return all {@link Arena} names
	 */
	public Collection<String> getAllArenaNames() {
		// This is the live key view of the arena map, so it changes as arenas are added or
		// removed; callers that remove while iterating must copy it first.
		return arenaMap.keySet();
	}

	/**
	 * @return all non-free {@link Arena} names
	 */
	public Collection<String> getAllRunningArenaNames() {
		Collection<String> coll = new ArrayList<>();
		for (Arena arena : arenaMap.values()) {
			// Counts both queued and running arenas, so "running" here means anything not FREE.
			if (arena.getState() != Arena.ArenaState.FREE) {
				coll.add(arena.getName());
			}
		}
		return coll;
	}

	/**
	 * Gets an {@link Arena} by name
	 * 
	 * @param name
	 * @return the {@link Arena} found or null if not found
	 */
	public Arena getArena(String name) {
		return arenaMap.get(name);
	}

	/**
	 * Joins an {@link Arena}
	 * 
	 * @param arenaName
	 * @param player
	 * @return true and sends the necessary messages only if it was successful.
	 *         If false, you need to handle the rest.
	 */
	public boolean joinArena(String arenaName, QueuePlayer player) {
		if (!contains(arenaName)) {
			SendMessages.sendArenaNotFoundMessage(player.getBukkitPlayer(), arenaName);
			return false;
		}
		Arena arena = getArena(arenaName);
		switch (arena.getState()) {
		case FREE:
			// A FREE arena gets a queue on first join and then falls through, so the player is
			// added in the same call.
			arena.createQueue();
			// fall through
		case QUEUED:
			break;
		case RUNNING:
			SendMessages.sendArenaRunningMessage(player.getBukkitPlayer(), arenaName);
			return false;
		default:
			return false;
		}
		boolean worked = arena.getQueue().addPlayer(player);
		if (worked) {
			// The player is only mapped to the arena if the queue accepted them; a refused join
			// leaves no entry.
			playerArenaMap.put(player.getBukkitPlayer().getUniqueId(), arena);
		}
		return worked;
	}

	/**
	 * Leaves an {@link Arena}
	 * 
	 * @param arenaName
	 * @param player
	 */
	public void leaveArena(String arenaName, Player player) {
		if (!contains(arenaName)) {
			SendMessages.sendArenaNotFoundMessage(player, arenaName);
			return;
		}
		Arena arena = getArena(arenaName);
		arena.removePlayer(player.getUniqueId(), false);
		playerArenaMap.remove(player.getUniqueId());
	}

	/**
	 * @param playerId
	 * @return the {@link Arena} the player identified by the given id is in
	 */
	public Arena getPlayerArena(UUID playerId) {
		return playerArenaMap.get(playerId);
	}

	/**
	 * Removes a player from the map
	 * 
	 * @param playerId
	 */
	public void removePlayerArena(UUID playerId) {
		playerArenaMap.remove(playerId);
	}

	/**
	 * Checks whether an {@link Arena} with the given name exists
	 * 
	 * @param name
	 * @return whether
	 */
	public boolean contains(String name) {
		return arenaMap.containsKey(name);
	}

	/**
	 * Saves all {@link Arena}s
	 * 
	 * @param destinationFile
	 */
	public void save(File destinationFile) {
		YamlConfiguration config = new YamlConfiguration();
		for (Arena arena : arenaMap.values()) {
			// Each arena is stored under its own name, which is also the key load reads back.
			config.set(arena.getName(), arena);
		}
		try {
			config.save(destinationFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads all arenas.
	 * 
	 * <b>NOTE</b>: This method does <b>NOT</b> remove already loaded /
	 * created {@link Arena}s.
	 * 
	 * @param sourceFile
	 */
	public void load(File sourceFile) {
		FileConfiguration config = YamlConfiguration.loadConfiguration(sourceFile);
		for (Map.Entry<String, Object> entry : config.getValues(false).entrySet()) {
			// Top-level entries that do not deserialize to an Arena are skipped; an arena whose
			// name already exists replaces the old one.
			if (entry.getValue() instanceof Arena) {
				addArena((Arena) entry.getValue());
			}
		}

	}

}
