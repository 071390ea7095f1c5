package me.selvodex.quidditch.arena;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.Vector;

/**
 * Represents Boundings
 * 
 *
 */
public class Boundings implements ConfigurationSerializable {

	private Vector cornerOne;
	private Vector cornerTwo;
	private String worldName;

	/**
	 * Stores block coordinates, with the minimum on every axis in cornerOne and the maximum in
	 * cornerTwo.
	 */
	private Boundings(int minX, int maxX, int minY, int maxY, int minZ, int maxZ, String worldName) {
		cornerOne = new Vector(minX, minY, minZ);
		cornerTwo = new Vector(maxX, maxY, maxZ);
		this.worldName = worldName;
	}

	public Boundings(Map<String, Object> map) {
		this((Vector) map.get("cornerOne"), (Vector) map.get("cornerTwo"), (String) map.get("worldName"));
	}

	/**
	 * Creates a Boundings
	 * 
	 * @param cornerOne
	 * @param cornerTwo
	 * @param worldName
	 */
	@SuppressWarnings("deprecation")
	public Boundings(Vector cornerOne, Vector cornerTwo, String worldName) {
		// Corners may come in any order; they are normalized and truncated to block coordinates,
		// so (5,0,9) and (1,3,2) become (1,0,2) and (5,3,9).
		this(Math.min(cornerOne.getBlockX(), cornerTwo.getBlockX()),
				Math.max(cornerOne.getBlockX(), cornerTwo.getBlockX()),
				Math.min(cornerOne.getBlockY(), cornerTwo.getBlockY()),
				Math.max(cornerOne.getBlockY(), cornerTwo.getBlockY()),
				Math.min(cornerOne.getBlockZ(), cornerTwo.getBlockZ()),
				Math.max(cornerOne.getBlockZ(), cornerTwo.getBlockZ()), worldName);
	}

	/**
	 * Checks whether a location is inside a boundings <br>
	 * <br>
	 * Includes all blocks in the boundings.
	 * 
	 * @param loc
	 *            the {@link Location} to check
	 * @return whether the Location is inside the bounding
	 */
	public boolean isInside(Location loc) {
		// Uses a min-to-max box test, which relies on the ordering the constructor guarantees.
		if (loc.getWorld().getName().equals(worldName) && containsBlockOf(loc.toVector())) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether a {@link Vector} is inside a boundings
	 * 
	 * @param vec
	 * @param worldname
	 * @return whether the Vector is inside the boundings
	 */
	public boolean isInside(Vector vec, String worldname) {
		if (worldName.equals(worldname) && containsBlockOf(vec)) {
			return true;
		}
		return false;
	}

	/**
	 * Tests the block coordinates, so a point anywhere in the highest block is inside too.
	 */
	private boolean containsBlockOf(Vector vec) {
		return new Vector(vec.getBlockX(), vec.getBlockY(), vec.getBlockZ()).isInAABB(cornerOne, cornerTwo);
	}

	/**
	 * @return the center {@link Vector} of the boundings. Simply put, the
	 *         boundings center.
	 */
	public Vector getCenter() {
		// With corners 0 and 10 on an axis, the center there is 5.0.
		double centerX = cornerOne.getX() + (cornerTwo.getX() - cornerOne.getX()) / 2d;
		double centerY = cornerOne.getY() + (cornerTwo.getY() - cornerOne.getY()) / 2d;
		double centerZ = cornerOne.getZ() + (cornerTwo.getZ() - cornerOne.getZ()) / 2d;
		return new Vector(centerX, centerY, centerZ);
	}

	/**
	 * @return the first corner
	 */
	public Vector getCornerOne() {
		return cornerOne.clone();
	}

	/**
	 * @return the second corner
	 */
	public Vector getCornerTwo() {
		return cornerTwo.clone();
	}

	/**
	 * @return a {@link Vector} at a random position inside the boundings
	 */
	public Vector getRandomPointInside() {
		// nextDouble(bound) throws when the bound is not positive, so an axis where both corners
		// are equal fails; points never reach the max corner.
		double x = cornerOne.getX() + ThreadLocalRandom.current().nextDouble(cornerTwo.getX() - cornerOne.getX());
		double y = cornerOne.getY() + ThreadLocalRandom.current().nextDouble(cornerTwo.getY() - cornerOne.getY());
		double z = cornerOne.getZ() + ThreadLocalRandom.current().nextDouble(cornerTwo.getZ() - cornerOne.getZ());
		return new Vector(x, y, z);
	}

	@Override
	public String toString() {
		return "[cornerOne=" + cornerOne + ", cornerTwo=" + cornerTwo + "]";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("cornerOne", cornerOne);
		map.put("cornerTwo", cornerTwo);
		map.put("worldName", worldName);
		return map;
	}

}
