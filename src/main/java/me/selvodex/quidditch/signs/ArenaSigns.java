package me.selvodex.quidditch.signs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.selvodex.quidditch.arena.ArenaQueue;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * All the signs of one arena, kept in a set so a block location holds at most one sign.
 */
public class ArenaSigns implements ConfigurationSerializable {
	private Set<ArenaSign> signs = new HashSet<>();
	private String arenaName;

	public ArenaSigns(String arena) {
		arenaName = arena;
	}

	@SuppressWarnings("unchecked")
	public ArenaSigns(Map<String, Object> map) {
		// Goes through addSign so loaded signs naming a different arena are dropped.
		this((String) map.get("arenaName"));
		Set<ArenaSign> set = (Set<ArenaSign>) map.get("signs");
		for (ArenaSign sign : set) {
			addSign(sign);
		}
	}

	public String getArenaName() {
		return arenaName;
	}

	/**
	 *
	 * @return the amount of signs in this arena
	 */
	public int getAmount() {
		return signs.size();
	}

	/**
	 * Adds this sign to this arena
	 *
	 * @param sign
	 *            sign to add
	 */
	public void addSign(ArenaSign sign) {
		// Ignores signs that belong to another arena rather than storing them here.
		if (!sign.getArenaName().equals(arenaName)) {
			return;
		}
		signs.add(sign);
	}

	/**
	 * Removes this sign from the arena
	 *
	 * @param sign
	 *            sign to remove from this arena
	 */
	public void removeSign(ArenaSign sign) {
		signs.remove(sign);
	}

	/**
	 * Removes this sign from the arena
	 *
	 * @param loc
	 *            location of sign
	 */
	public void removeSign(Location loc) {
		// Compares locations directly, so the caller must pass a block-aligned location to match.
		ArenaSign toRemove = null;
		for (ArenaSign sign : signs) {
			if (sign.getSignLoc().equals(loc)) {
				toRemove = sign;
			}
		}
		if (toRemove != null) {
			removeSign(toRemove);
		}
	}

	public ArenaSign getSignAtLocation(Location loc) {
		for (ArenaSign sign : signs) {
			if (sign.getSignLoc().equals(loc)) {
				return sign;
			}
		}
		return null;
	}

	public boolean hasSignAtLocation(Location loc) {
		if (getSignAtLocation(loc) != null) {
			return true;
		}
		return false;
	}

	public void updateAll(int currentPlayers, ArenaQueue.QueueState state) {
		for (ArenaSign sign : signs) {
			sign.update(currentPlayers, state);
		}
	}

	@Override
	public String toString() {
		return "[arenaName=" + arenaName + ", signAmount=" + signs.size() + "]";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("arenaName", arenaName);
		// The set is stored as it stands; the map constructor casts "signs" back to a Set of
		// ArenaSign.
		map.put("signs", signs);
		return map;
	}

}
