package me.selvodex.quidditch.entities;

import java.util.HashMap;
import java.util.Map;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.datastorage.LocationSerializeable;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * The base class of all entities
 *
 * @param <T>
 * 		The Type of Entity
 * @see Bludger
 * @see Quaffle
 * @see Snitch
 */
public abstract class BaseEntity<T extends Entity> implements ConfigurationSerializable {

	protected T entity;
	protected Arena arena;
	protected float speed;
	protected World world;
	protected Location spawnLocation;
	protected String name;


	/**
	 * @param speed
	 * 		The speed per move interval
	 * @param world
	 * 		The {@link org.bukkit.World} to spawn the entity in
	 * @param name
	 * 		The name of the Entity
	 * @param spawnLocation
	 * 		The Location to spawn at
	 */
	public BaseEntity(float speed, World world, String name, Location spawnLocation) {
		this.speed = speed;
		this.world = world;
		this.name = name;
		this.spawnLocation = spawnLocation;
	}

	/**
	 * Sets the arena of the Entity.
	 * <p/>
	 * This has to be called manually after deserialization or {@link #getCorrectedVector(Vector, Arena, float)} will
	 * cause a NPE
	 *
	 * @param arena
	 * 		The arena to use
	 */
	public void setArena(Arena arena) {
		this.arena = arena;
	}

	/**
	 * Called to move the entity.
	 */
	public abstract void doMove();

	/**
	 * Called to remove the entity
	 */
	public abstract void kill();

	/**
	 * Spawns the entity
	 */
	public abstract void spawn();

	/**
	 * @param dir
	 * 		The desired direction vector
	 * @param arena
	 * 		The {@link Arena}
	 * @param speed
	 * 		The speed per move task
	 *
	 * @return A Vector with the speed and inbounds of the arena
	 */
	protected Vector getCorrectedVector(final Vector dir, Arena arena, float speed) {
		// Vector.normalize() changes dir in place, so the caller's vector comes back rescaled to
		// the given speed.
		Vector endVec = dir.normalize().multiply(speed);

		// The check uses the position one step ahead, so the entity is turned before it leaves the
		// bounds, not after.
		if (!arena.getBounds().isInside(entity.getLocation().add(endVec))) {
			// The step back inwards always uses the field speed, not the speed argument, so a
			// faster throw or flee slows down at the edge.
			return getVectorAwayFromEdge(arena);
		}

		return endVec;
	}

	/**
	 * Aims at a random point inside the bounds, so a blocked entity gets a new heading instead of
	 * sliding along the edge.
	 */
	private Vector getVectorAwayFromEdge(Arena arena) {
		return arena.getBounds()
				.getRandomPointInside()
				.subtract(entity.getLocation().toVector())
				.normalize()
				.multiply(speed);
	}

	/**
	 * Will handle damage by another entity. Cancels damage done to this entity.
	 *
	 * @param e
	 * 		The event
	 */
	public void reactToDamageByOtherEntity(EntityDamageByEntityEvent e) {
		if(entity == null) {
			return;
		}

		if (e.getEntity().getUniqueId().equals(entity.getUniqueId())) {
			e.setCancelled(true);
		}
	}

	/**
	 * Is called for EVERY damage done to the entity
	 */
	public void onDamageGeneral(EntityDamageEvent e) {
		if(entity == null) {
			return;
		}

		// The damage is cancelled only when the event's entity is this one; damage to other
		// entities is left alone.
		if (e.getEntity().getUniqueId().equals(entity.getUniqueId())) {
			// Melee hits still pass so reactToDamageByOtherEntity can handle them, and void damage
			// passes so an entity that falls out of the world can die.
			if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK || e.getCause() == EntityDamageEvent.DamageCause.VOID) {
				return;
			}
			e.setCancelled(true);
		}
	}

	@Override
	public Map<String, Object> serialize() {
		// The keys "name", "spawnLoc" and "speed" must match what the subclass Map constructors
		// read back; the arena is not stored.
		Map<String, Object> map = new HashMap<>();

		map.put("name", name);
		map.put("spawnLoc", new LocationSerializeable(spawnLocation));
		map.put("speed", speed);

		return map;
	}

	@Override
	public String toString() {
		return "[" +
				"name=" + name + "," +
				"speed=" + speed + "," +
				"spawnLoc=" + spawnLocation +
				"]";
	}

}
