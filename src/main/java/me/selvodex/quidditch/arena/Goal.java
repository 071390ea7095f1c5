/*
 * Decides whether a quaffle thrown by a chaser scored in this goal and, on a score, awards points
 * and moves the quaffle to open ground near the goal. A goal is either the goal-type blocks within
 * radius of center, or, with radius -1, any goal-type block linked to center through touching
 * goal-type blocks. The connectivity check and the search for a free spot are both best-first
 * searches over the 3x3x3 neighbours of each block, ordered with byDistanceTo. setArena must be
 * called before any hit or effect is handled, since team ownership is looked up through the arena.
 */
package me.selvodex.quidditch.arena;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import me.selvodex.quidditch.arena.ArenaTeams.ArenaTeam;
import me.selvodex.quidditch.datastorage.LocationSerializeable;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.entities.Quaffle;
import me.selvodex.quidditch.players.PlayingClass;
import me.selvodex.quidditch.players.PlayingPlayer;
import me.selvodex.quidditch.util.Util;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Goal implements ConfigurationSerializable {

	private Location center;
	private int radius;

	private ArenaTeam team;

	/**
	 * Goal-type materials read from the plugin settings in both constructors; serialize does not
	 * write them.
	 */
	private List<Material> blockTypes;

	private Arena arena;

	public Goal(Location center, int radius, ArenaTeam team, Material... goalBlocks) {
		this.center = center;
		this.radius = radius;
		this.team = team;
		blockTypes = Util.getAsMaterialList(Settings.GOAL_BLOCKS.getAsStringList(), true);
	}

	public Goal(Map<String, Object> map) {
		this.center = ((LocationSerializeable) map.get("center")).toLocation();
		this.radius = (int) map.get("radius");
		this.team = ArenaTeam.valueOf(map.get("team").toString());
		this.blockTypes = Util.getAsMaterialList(Settings.GOAL_BLOCKS.getAsStringList(), true);
	}

	public void setArena(Arena arena) {
		this.arena = arena;
	}

	/**
	 * Plays the goal effect, if the {@link PlayingPlayer} played on the enemy team
	 * 
	 * @param p
	 *            The {@link PlayingPlayer} to check of
	 */
	public void playGoalEffect(PlayingPlayer p) {
		// No flame is shown to members of the team that owns this goal.
		if (this.team == arena.getTeamBySchool(p.getSchool())) {
			return;
		}
		p.getBukkitPlayer().playEffect(this.center, Effect.FLAME, null);
	}

	/**
	 * Called when the Quaffle hit a block, this checks if it build a goal.
	 * 
	 * @param loc
	 *            The location the Quaffle hit the block
	 * @param player
	 *            The player that does the throwing
	 * @param quaffle
	 *            The Quaffle
	 */
	public void onQuaffleHit(Location loc, PlayingPlayer player, Quaffle quaffle) {
		if (player == null) {
			return;
		}
		if (player.getPlayingClass() != PlayingClass.CHASER) {
			return;
		}
		Block hitBlock = loc.getBlock();

		if (!blockTypes.contains(hitBlock.getType())) {
			return;
		}
		// With a radius the hit block must lie inside the sphere: for radius 3 a block 3 away
		// passes (9 <= 9) and one 4 away does not (16 > 9).
		if (this.radius != -1) {
			if (hitBlock.getLocation().distanceSquared(this.center) > (this.radius * this.radius)) {
				return;
			}
			// An own goal scores nothing: the thrower is warned and the quaffle is still moved to
			// a free spot.
			if (team == arena.getTeamBySchool(player.getSchool())) {
				SendMessages.sendGoalDoNotOwngoalMessage(player.getBukkitPlayer());
				quaffle.onGoalScore(getFreeLocation());
				return;
			}
			playerScored(player, quaffle);
		} else {
			if (isConnected(hitBlock.getLocation(), this.center)) {
				if (team == arena.getTeamBySchool(player.getSchool())) {
					SendMessages.sendGoalDoNotOwngoalMessage(player.getBukkitPlayer());
					quaffle.onGoalScore(getFreeLocation());
					return;
				}
				playerScored(player, quaffle);
			}
		}
	}

	private void playerScored(PlayingPlayer player, Quaffle quaffle) {
		// The message names the opposing school, while the points go to the scorer's school.
		SendMessages.sendGoalScoredMessage(
				player,
				(arena.getTeamBySchool(player.getSchool()) == ArenaTeam.TEAM_1) ? arena
						.getSchoolByTeam(ArenaTeam.TEAM_2) : arena
						.getSchoolByTeam(ArenaTeam.TEAM_1), arena);
		arena.addPoints(player.getSchool(), Settings.POINTS_FOR_SCORE.getAsInt());
		quaffle.onGoalScore(getFreeLocation());
	}

	private Location getFreeLocation() {
		// Best-first search outward from center, nearest first; if the search runs out of blocks,
		// center itself is returned.
		TreeSet<Location> openSet = new TreeSet<>(byDistanceTo(center));
		Set<Location> closedList = new HashSet<>();

		openSet.add(this.center);

		Location tmpLoc;

		while ((tmpLoc = openSet.pollFirst()) != null) {
			// Accepts a non-solid block at least 4 blocks from center (distance squared 16) that
			// has a solid block below which is not a goal block and a non-solid block above.
			if (!tmpLoc.getBlock().getType().isSolid() && tmpLoc.distanceSquared(this.center) >= 16
					&& tmpLoc.getBlock().getRelative(BlockFace.DOWN).getType().isSolid()
					&& !blockTypes.contains(tmpLoc.getBlock().getRelative(BlockFace.DOWN).getType())
					&& !tmpLoc.getBlock().getRelative(BlockFace.UP).getType().isSolid()) {
				// Shifts to the middle of the block in x and z.
				return tmpLoc.add(0.5, 0.0, 0.5);
			}
			addNewFreeLoc(openSet, closedList, tmpLoc);
		}

		return this.center;
	}

	/**
	 * Orders nearest to point first. Locations at the same distance are ordered by their
	 * coordinates, as a TreeSet keeps only one of those that compare equal.
	 */
	private static Comparator<Location> byDistanceTo(final Location point) {
		return new Comparator<Location>() {
			@Override
			public int compare(Location o1, Location o2) {
				int result = Double.compare(o1.distanceSquared(point), o2.distanceSquared(point));
				if (result == 0) {
					result = Double.compare(o1.getX(), o2.getX());
				}
				if (result == 0) {
					result = Double.compare(o1.getY(), o2.getY());
				}
				if (result == 0) {
					result = Double.compare(o1.getZ(), o2.getZ());
				}
				return result;
			}
		};
	}

	/**
	 * Marks loc visited and queues every block of the 3x3x3 cube around it not yet visited,
	 * whatever its material.
	 */
	private void addNewFreeLoc(TreeSet<Location> openList, Set<Location> closedList, Location loc) {
		Block b = loc.getBlock();
		closedList.add(loc);
		for (int x = -1; x < 2; x++) {
			for (int y = -1; y < 2; y++) {
				for (int z = -1; z < 2; z++) {
					Block tmp = b.getRelative(x, y, z);
					if (!closedList.contains(tmp.getLocation())) {
						openList.add(tmp.getLocation());
					}
				}
			}
		}
	}

	private boolean isConnected(Location startLocation, final Location endLocation) {
		// Ordering by distance to endLocation makes the search try the goal blocks nearest the
		// center first.
		TreeSet<Location> openSet = new TreeSet<>(byDistanceTo(endLocation));
		Set<Location> closedList = new HashSet<>();

		openSet.add(startLocation);
		Location tmpLoc;
		while ((tmpLoc = openSet.pollFirst()) != null) {
			// Compares block coordinates only, so any point inside the center's block counts as
			// reached.
			if ((tmpLoc.getBlockX() == endLocation.getBlockX())
					&& (tmpLoc.getBlockY() == endLocation.getBlockY())
					&& (tmpLoc.getBlockZ() == endLocation.getBlockZ())) {
				return true;
			}
			addNewGoalBlocks(openSet, closedList, tmpLoc);
		}
		// All linked goal-type blocks were visited without reaching center's block.
		return false;
	}

	/**
	 * Like addNewFreeLoc, but queues only neighbours whose material is a goal block, so the search
	 * never leaves the goal structure.
	 */
	private void addNewGoalBlocks(TreeSet<Location> openList, Set<Location> closedList, Location loc) {
		Block b = loc.getBlock();
		closedList.add(loc);
		for (int x = -1; x < 2; x++) {
			for (int y = -1; y < 2; y++) {
				for (int z = -1; z < 2; z++) {
					Block tmp = b.getRelative(x, y, z);
					if (!closedList.contains(tmp.getLocation())) {
						if (blockTypes.contains(tmp.getType())) {
							openList.add(tmp.getLocation());
						}
					}
				}
			}
		}
	}

	public String toString() {
		return "[center=" + this.center + ", radius=" + this.radius + ", blockTypes="
				+ this.blockTypes + "]";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("center", new LocationSerializeable(this.center));
		map.put("radius", this.radius);
		map.put("team", team.name());
		return map;
	}
}
