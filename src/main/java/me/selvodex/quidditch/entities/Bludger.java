/*
 * Drives a size-2 slime that chases an arena player picked by distance, mounts any in-arena player
 * it touches and gives that player nausea for as long as it rides them. A beater's hit makes the
 * carrier eject it, and it then flies along the beater's look direction for 30 doMove calls. It
 * can only reattach during the last 20 of those calls. spawn must run, and setArena must have been
 * called, before doMove, since movement reads the live slime and the arena bounds.
 */
package me.selvodex.quidditch.entities;

import java.util.Map;

import me.selvodex.quidditch.datastorage.LocationSerializeable;
import me.selvodex.quidditch.players.PlayingClass;
import me.selvodex.quidditch.players.PlayingPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * The bludger
 */
public class Bludger extends BaseEntity<Slime> {

	private PlayingPlayer target;
	/**
	 * Remaining doMove calls of flight after a beater hit; zero means normal chasing.
	 */
	private int cooldown;
	/**
	 * Beater's look direction at the moment of the hit, followed while cooldown is above zero.
	 */
	private Vector hittedMovingDir;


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
	public Bludger(float speed, World world, String name, Location spawnLocation) {
		super(speed, world, name, spawnLocation);
	}

	/**
	 * Rebuilds from serialize(); the world is taken from the stored spawn location.
	 */
	public Bludger(Map<String, Object> map) {
		this(
				((Double) map.get("speed")).floatValue(),
				/*speed*/
				((LocationSerializeable) map.get("spawnLoc")).toLocation().getWorld(),
				/*world*/
				(String) map.get("name"),
				/*name*/
				((LocationSerializeable) map.get("spawnLoc")).toLocation()/*spawnLocation*/
		);
	}

	@Override
	public void doMove() {
		if(entity == null || !entity.isValid()) {
			return;
		}

		// Counting down from 30, calls at 30 to 21 skip attaching, so ten calls pass before the
		// bludger can land on someone again.
		if (cooldown > 0) {
			// so the player doesn't directly get the bludger
			if (cooldown <= 20) {
				lookAndAttachToNearbyPlayers();
			}

			moveInDirection(hittedMovingDir);
			cooldown--;
			return;
		}

		// While riding a player it stays on and keeps renewing the nausea instead of chasing.
		if (entity.getVehicle() != null) {
			punishHoldingPlayer();

			return;
		}


		if (target != null && !arena.getAllPlayers().contains(target)) {
			target = null;
		}

		// A new target is picked when there is none or the current one already carries a slime,
		// passing the old target as the player to skip.
		if (target == null ||
				(target.getBukkitPlayer().getPassenger() != null && target.getBukkitPlayer()
						.getPassenger()
						.getType() == EntityType.SLIME)) {
			target = getNextTarget(target);
		}

		lookAndAttachToNearbyPlayers();

		// With no other player in the arena to chase, the bludger is not steered.
		if (target == null) {
			return;
		}

		// Points from slime to target; getCorrectedVector normalizes it and scales it to speed.
		Vector direction = target.getBukkitPlayer()
				.getLocation()
				.toVector()
				.subtract(entity.getLocation().toVector());

		moveInDirection(direction);
	}

	/**
	 * Mounts the slime on the first in-arena player within a 1.5-block box who carries no slime,
	 * then stops looking.
	 */
	private void lookAndAttachToNearbyPlayers() {
		for (Entity e : entity.getNearbyEntities(1.5, 1.5, 1.5)) {
			if (e.getType() != EntityType.PLAYER) {
				continue;
			}

			if (arena.getPlayingPlayerByUUID(e.getUniqueId()) == null) {
				continue;
			}

			if (isFree(e)) {
				e.setPassenger(entity);

				return;
			}
		}
	}

	/**
	 * Returns the player nearest the slime by squared distance, skipping whoNot, which may be
	 * null; returns null when the arena holds no other player.
	 */
	private PlayingPlayer getNextTarget(PlayingPlayer whoNot) {
		PlayingPlayer p = null;
		double min = Double.MAX_VALUE;

		for (PlayingPlayer current : arena.getAllPlayers()) {
			if (current.equals(whoNot)) {
				continue;
			}

			if (p == null) {
				p = current;
			}

			double dist = current.getBukkitPlayer().getLocation().distanceSquared(entity.getLocation());

			if (dist < min) {
				min = dist;
				p = current;
			}
		}

		return p;
	}

	/**
	 * A player carrying nothing, or carrying something other than a slime, counts as free.
	 */
	private boolean isFree(Entity e) {
		return e.getPassenger() == null || e.getPassenger().getType() != EntityType.SLIME;
	}

	private void punishHoldingPlayer() {
		Player p = (Player) entity.getVehicle();

		// Nausea for 100 ticks at amplifier 1; the true flag replaces an existing effect, so each
		// call renews it.
		p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1), true);
	}

	private void moveInDirection(Vector dir) {
		entity.setVelocity(getCorrectedVector(dir, arena, speed));
	}

	@Override
	public void kill() {
		if(entity == null) {
			return;
		}

		entity.remove();

		// Clearing the field makes doMove, the damage handler and a second kill return early.
		entity = null;
	}

	@Override
	public void spawn() {
		// Every game starts with a bludger that has no target and no hit to fly along.
		target = null;
		cooldown = 0;
		hittedMovingDir = null;
		entity = (Slime) world.spawnEntity(spawnLocation, EntityType.SLIME);
		entity.setSize(2);
	}

	@Override
	public void reactToDamageByOtherEntity(EntityDamageByEntityEvent e) {
		super.reactToDamageByOtherEntity(e);

		if(entity == null) {
			return;
		}

		if (e.getEntity().getUniqueId().equals(entity.getUniqueId()) && e.getDamager()
				.getType() == EntityType.PLAYER) {

			PlayingPlayer p = arena.getPlayingPlayerByUUID(e.getDamager().getUniqueId());

			// Only beaters can knock the bludger loose, and only while it rides someone.
			if (p == null || p.getPlayingClass() != PlayingClass.BEATER) {
				return;
			}

			if (entity.getVehicle() == null) {
				return;
			}
			// Ejecting drops the bludger from its carrier; the cleared target makes doMove pick a
			// fresh one once the flight ends.
			entity.getVehicle().eject();

			this.target = null;

			hittedMovingDir = p.getBukkitPlayer().getLocation().getDirection();

			// Starts the 30-call flight handled at the top of doMove.
			cooldown = 30;
		}
	}
}
