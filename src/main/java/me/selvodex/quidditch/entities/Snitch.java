/*
 * Drives the snitch as a small, invisible armor stand wearing a gold block, flanked by two
 * gravity-free armor stands that hold gold nuggets as flapping wings. Each doMove call either
 * flees from a player within five blocks at 20% above normal speed or drifts at random. Every move
 * teleports both wing stands onto the body and advances their arm pose. A hit on the body or
 * either wing by an arena seeker sends a caught message, awards the seeker's school points and
 * ends the game. spawn creates all three stands and must run, with setArena called, before doMove.
 */
package me.selvodex.quidditch.entities;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaTeams;
import me.selvodex.quidditch.datastorage.LocationSerializeable;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.players.PlayingClass;
import me.selvodex.quidditch.players.PlayingPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * The Snitch
 */
public class Snitch extends BaseEntity<ArmorStand> {

	/**
	 * Speed while fleeing, 20% above speed; for example, speed 0.5 gives 0.5 + 0.005 * 20 = 0.6.
	 */
	private float fleeingSpeed;
	/**
	 * Swing counter shared by both wings; only its absolute value is used as the pose angle.
	 */
	private double rightArmCounter;
	/**
	 * Wing stands have no gravity, so they only move when moveInDirection teleports them.
	 */
	private ArmorStand leftArm, rightArm;


	/**
	 * @param speed
	 * 		The speed per move interval
	 * @param world
	 * 		The {@link World} to spawn the entity in
	 * @param name
	 * 		The name of the Entity
	 * @param spawnLocation
	 * 		The Location to spawn at
	 */
	public Snitch(float speed, World world, String name, Location spawnLocation) {
		super(speed, world, name, spawnLocation);

		fleeingSpeed = speed + (speed / 100f) * 20;
	}

	/**
	 * Rebuilds from serialize(); fleeingSpeed is recomputed by the other constructor.
	 */
	public Snitch(Map<String, Object> map) {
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

		// Flees from the first player returned within a 5-block box, not necessarily the nearest
		// one; the vector points from that player toward the snitch.
		for (Entity e : entity.getNearbyEntities(5, 5, 5)) {
			if (e.getType() != EntityType.PLAYER) {
				continue;
			}
			Vector v = entity.getLocation().toVector().subtract(e.getLocation().toVector());

			moveInDirection(v, arena, fleeingSpeed);

			return;
		}

		// nextInt(100) yields 0 to 99, so the values 0 to 10 give an 11 in 100 chance of a fully
		// random direction.
		if (ThreadLocalRandom.current().nextInt(100) <= 10) {
			moveRandom(arena);
		} else {
			// Otherwise keeps its current heading but picks a new random vertical component, so it
			// bobs up and down along its path.
			moveInDirection(entity.getVelocity().setY(createRandomFloat()), arena, speed);
		}
	}

	private void moveRandom(Arena arena) {
		float x = createRandomFloat();
		float y = createRandomFloat();
		float z = createRandomFloat();

		moveInDirection(new Vector(x, y, z), arena, speed);
	}

	private void moveRightArm() {
		// swings the arm between 0 and 0.4 radians
		EulerAngle angle = new EulerAngle(
				Math.abs(rightArmCounter),
				1.62,
				0.3316
		);

		rightArm.setRightArmPose(angle);

		// The counter climbs by 0.1 per call and jumps to -0.4 once it exceeds 0.4, so its
		// absolute value falls back toward 0 and rises again, giving a back-and-forth flap.
		if (rightArmCounter > 0.4) {
			rightArmCounter = -0.4;
		}

		rightArmCounter += 0.1;
	}

	private void moveLeftArm() {

		// the left arm stand is turned around, so its right arm acts as the left wing
		EulerAngle angle = new EulerAngle(
				Math.abs(rightArmCounter),
				1.62,
				0.3316
		);

		// moveLeftArm runs before moveRightArm bumps the counter, so both wings get the same angle
		// on each call.
		leftArm.setRightArmPose(angle);
	}

	private float createRandomFloat() {
		// Returns a value in (-1, 1): a float in [0, 1) given a random sign.
		return ThreadLocalRandom.current().nextBoolean() ?
				-ThreadLocalRandom.current().nextFloat() :
				ThreadLocalRandom.current().nextFloat();
	}

	private void moveInDirection(Vector dir, Arena arena, float speed) {
		entity.setVelocity(getCorrectedVector(dir, arena, speed));
		// The right wing stand takes the body's location as it is, while the left one takes it
		// with its facing reversed.
		rightArm.teleport(entity.getLocation());

		Location loc = entity.getLocation();
		// Reversing the direction keeps the left stand turned around, as it was when spawned.
		loc.setDirection(entity.getLocation().getDirection().multiply(-1));
		leftArm.teleport(loc);

		moveLeftArm();
		moveRightArm();
	}

	@Override
	public void kill() {
        if(entity == null) {
            return;
        }

		// All three stands are removed, but only the body field is cleared, and that field is what
		// the other methods check.
		entity.remove();
		leftArm.remove();
		rightArm.remove();

		entity = null;
	}

	@Override
	public void spawn() {
		entity = (ArmorStand) world.spawnEntity(spawnLocation, EntityType.ARMOR_STAND);

		entity.setCustomName(name);
		entity.setCustomNameVisible(true);
		entity.setHelmet(new ItemStack(Material.GOLD_BLOCK));
		entity.setSmall(true);
		entity.setVisible(false);
		Location loc = entity.getLocation();
		// The left wing stand spawns facing opposite to the body, so its right arm shows on the
		// other side.
		loc.setDirection(entity.getLocation().getDirection().multiply(-1));
		leftArm = (ArmorStand) world.spawnEntity(loc, EntityType.ARMOR_STAND);
		leftArm.setArms(true);
		leftArm.setItemInHand(new ItemStack(Material.GOLD_NUGGET));
		leftArm.setVisible(false);
		leftArm.setGravity(false);

		rightArm = (ArmorStand) world.spawnEntity(spawnLocation, EntityType.ARMOR_STAND);
		rightArm.setArms(true);
		rightArm.setItemInHand(new ItemStack(Material.GOLD_NUGGET));
		rightArm.setVisible(false);
		rightArm.setGravity(false);
	}

	@Override
	public void reactToDamageByOtherEntity(EntityDamageByEntityEvent e) {
		// The base call cancels damage only when the body itself is hit.
		super.reactToDamageByOtherEntity(e);

        if(entity == null) {
            return;
        }

		if (e.getDamager() instanceof Player) {
			if (e.getEntity().getUniqueId().equals(entity.getUniqueId()) || e.getEntity()
					.getUniqueId()
					.equals(rightArm.getUniqueId()) || e.getEntity()
					.getUniqueId()
					.equals(leftArm.getUniqueId())) {
				PlayingPlayer player = arena.getPlayingPlayerByUUID(e.getDamager().getUniqueId());

				if (player == null) {
					return;
				}

				// Only seekers catch the snitch. The message names the opposing school: TEAM_2's
				// school when the seeker's school is on TEAM_1, and TEAM_1's otherwise.
				if (player.getPlayingClass() == PlayingClass.SEEKER) {
					SendMessages.sendSnitchCaughtMessage(player, (arena.getTeamBySchool(player.getSchool()) ==
							ArenaTeams.ArenaTeam.TEAM_1) ?
							arena.getSchoolByTeam(ArenaTeams.ArenaTeam.TEAM_2) :
							arena.getSchoolByTeam(ArenaTeams.ArenaTeam.TEAM_1), arena);

					// Catching the snitch gives the seeker's school POINTS_FOR_SNITCH_CATCH points
					// and then ends the game.
					arena.addPoints(player.getSchool(), Settings.POINTS_FOR_SNITCH_CATCH.getAsInt());

					arena.endGame();
				}
			}
		}
	}

	@Override
	public void onDamageGeneral(EntityDamageEvent e) {
        if(entity == null) {
            return;
        }

		// Applies the base handler's rule to both wing stands as well: attack and void damage are
		// left uncancelled, and every other cause is cancelled.
		if (e.getEntity().getUniqueId().equals(entity.getUniqueId()) || e.getEntity()
				.getUniqueId()
				.equals(rightArm.getUniqueId()) || e.getEntity()
				.getUniqueId()
				.equals(leftArm.getUniqueId())) {

			// Attacks are left to reactToDamageByOtherEntity, where seekers catch the snitch.
			if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK || e.getCause()
					== EntityDamageEvent.DamageCause.VOID) {
				return;
			}
			e.setCancelled(true);
		}
	}
}
