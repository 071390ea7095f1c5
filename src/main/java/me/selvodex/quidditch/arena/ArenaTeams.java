package me.selvodex.quidditch.arena;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selvodex.quidditch.datastorage.LocationSerializeable;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * Represents the teams and where they start and have their spawn point and
 * points. An {@link Arena} can contain only two teams.
 * 
 *
 */
public class ArenaTeams implements ConfigurationSerializable {

	private Map<ArenaTeam, Location> teamSpawnPoint;
	private Map<Schools, ArenaTeam> teamSchoolMap;
	private Map<ArenaTeam, Integer> pointsMap;

	/**
	 * Both teams start with 0 points.
	 */
	public ArenaTeams(Location locTeam1, Location locTeam2) {
		teamSchoolMap = new HashMap<>();
		teamSpawnPoint = new HashMap<>();
		pointsMap = new HashMap<>();
		teamSpawnPoint.put(ArenaTeam.TEAM_1, locTeam1);
		teamSpawnPoint.put(ArenaTeam.TEAM_2, locTeam2);
		pointsMap.put(ArenaTeam.TEAM_1, 0);
		pointsMap.put(ArenaTeam.TEAM_2, 0);
	}

	public ArenaTeams(Map<String, Object> map) {
		// Only spawn points are read back, so schools and points always start empty after loading.
		this(((LocationSerializeable) map.get("spawnPointOne")).toLocation(), ((LocationSerializeable) map
				.get("spawnPointTwo")).toLocation());

	}

	/**
	 * Sets the {@link Schools} for the given position
	 * 
	 * @param school
	 *            the {@link Schools}
	 * @param team
	 *            the position
	 */
	public void setSchool(Schools school, ArenaTeam team) {
		// The map is keyed by school, so more than one school may point at the same team;
		// getSchool returns whichever it finds first.
		teamSchoolMap.put(school, team);
	}

	/**
	 * Clears the school map and sets both teams back to 0 points for the next game
	 */
	public void clearSchools() {
		teamSchoolMap.clear();
		pointsMap.put(ArenaTeam.TEAM_1, 0);
		pointsMap.put(ArenaTeam.TEAM_2, 0);
	}

	/**
	 * @param school
	 * @return the {@link ArenaTeam} of the {@link Schools}
	 */
	public ArenaTeam getArenaTeam(Schools school) {
		return teamSchoolMap.get(school);
	}

	/**
	 * Gets the first found {@link Schools} for the {@link ArenaTeam}<br>
	 * If there is more than one school, only the first found is returned.
	 * 
	 * @param team
	 *            the {@link ArenaTeam}
	 * @return the {@link Schools}. NULL if it cannot be found!
	 */
	public Schools getSchool(ArenaTeam team) {
		for (Map.Entry<Schools, ArenaTeam> entry : teamSchoolMap.entrySet()) {
			if (entry.getValue() == team) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * @param team
	 * @return the spawnpoint for the given team
	 */
	public Location getSpawnPoint(ArenaTeam team) {
		return teamSpawnPoint.get(team);
	}

	/**
	 * @param school
	 * @return the spawn point for the given school
	 */
	public Location getSpawnPoint(Schools school) {
		return getSpawnPoint(getArenaTeam(school));
	}

	/**
	 * @param team
	 * @return the points the given team has
	 */
	public int getPoints(ArenaTeam team) {
		// Unboxes the stored count, so a team missing from the map would throw a
		// NullPointerException.
		return pointsMap.get(team);
	}

	public void addPoints(ArenaTeam team, int amount) {
		pointsMap.put(team, getPoints(team) + amount);
	}

	@Override
	public String toString() {
		return "[spawnPointOne=" + teamSpawnPoint.get(ArenaTeam.TEAM_1) + ", spawnPointTwo="
				+ teamSpawnPoint.get(ArenaTeam.TEAM_2) + "]";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		// Points and school assignments are not serialized.
		map.put("spawnPointOne", new LocationSerializeable(teamSpawnPoint.get(ArenaTeam.TEAM_1)));
		map.put("spawnPointTwo", new LocationSerializeable(teamSpawnPoint.get(ArenaTeam.TEAM_2)));
		return map;
	}

	public static enum ArenaTeam {
		TEAM_1, TEAM_2;

		/**
		 * Finds a matching {@link ArenaTeam} <br>
		 * <br>
		 * For the following to work there must be only one of these:<br>
		 * - {@link #TEAM_1} / {@link #TEAM_2}<br>
		 * - 1 / 2 <br>
		 * (also with spaces in between)<br>
		 * <br>
		 * Otherwise it uses the default enum identifying method
		 * 
		 * @param value
		 * @return the found {@link ArenaTeam}
		 */
		public static ArenaTeam lookup(String value) {
			// A single 1 or 2 anywhere in the text is tried first, so "team 2" matches through
			// group 1 on its digit, and group 2 is reached only for other matches.
			Pattern teams = Pattern.compile("(1|2)|team.+(1|2)", Pattern.CASE_INSENSITIVE);
			Matcher m = teams.matcher(value);
			if (m.find()) {
				if (m.group(1) != null) {
					return valueOf("TEAM_" + m.group(1));
				}
				if (m.group(2) != null) {
					return valueOf("TEAM_" + m.group(2));
				}
			}
			// Falls back to the enum name after upper-casing and turning spaces into underscores,
			// and throws when nothing matches.
			return valueOf(value.toUpperCase().replace(" ", "_"));
		}
	}

}
