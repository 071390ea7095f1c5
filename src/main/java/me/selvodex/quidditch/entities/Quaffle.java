package me.selvodex.quidditch.entities;

import java.util.Map;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.datastorage.LocationSerializeable;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.players.PlayingClass;
import me.selvodex.quidditch.players.PlayingPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * The {@link Quaffle} an {@link org.bukkit.entity.Entity} similar to the Snitch
 */
public class Quaffle extends BaseEntity<ArmorStand> {

	private PlayingPlayer lastOwner;
	private int quaffleProtectionPeriod = 0;
	private boolean isProtected;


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
	public Quaffle(float speed, World world, String name, Location spawnLocation) {
		super(speed, world, name, spawnLocation);
	}

	public Quaffle(Map<String, Object> map) {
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
	    if(entity == null) {
	        return;
        }

		// After a goal the quaffle freezes for the protection period; isProtected is cleared once
		// that period ends.
		if (quaffleProtectionPeriod > 0) {
			quaffleProtectionPeriod--;

			return;
		}

		isProtected = false;

        if(!entity.isValid()) {
            return;
        }

		// An empty direction vector makes getCorrectedVector fail the bounds check, so it takes
		// the random step back inwards.
		if (!arena.getBounds().isInside(entity.getLocation())) {
			moveInDirection(new Vector(), speed);
		}

		if (entity.getVehicle() != null && entity.getVehicle().getType() == EntityType.PLAYER) {
			playGoalEffect();
		}

		// Looks at the block one step ahead along the current velocity; any non-air block there
		// counts as a goal collision check. A quaffle without velocity has no step ahead, as a
		// zero vector has no direction.
		if (entity.getVelocity().length() > 0) {
			Block block = entity.getLocation()
					.add(entity.getVelocity().normalize().multiply(speed))
					.getBlock();

			if (block.getType() != Material.AIR) {
				arena.getGoals().reactToQuaffleCollision(block.getLocation(), lastOwner, this);
			}
		}

		// The falling speed is fixed one task later; any configured sign is turned into a downward
		// value.
		if (entity.getVelocity().getY() < 0) {
			new BukkitRunnable() {
				@Override
				public void run() {
					// kill() may have run in between and left no entity.
					if (entity != null && entity.getVelocity().getY() < 0) {
						Vector oldVelo = entity.getVelocity();

						oldVelo.setY(
								Settings.QUAFFLE_FALLING_SPEED.getAsDouble() > 0 ?
										-Settings.QUAFFLE_FALLING_SPEED.getAsDouble() :
										Settings.QUAFFLE_FALLING_SPEED.getAsDouble()
						);

						entity.setVelocity(oldVelo);
					}
				}
			}.runTask(Quidditch.getInstance());
		}
	}

	private void playGoalEffect() {
		arena.getGoals().playGoalEffect(lastOwner);
	}

	private void moveInDirection(Vector dir, float speed) {
		entity.setVelocity(getCorrectedVector(dir, arena, speed));
	}

	@Override
	public void kill() {
        if(entity == null) {
            return;
        }

		entity.remove();

		entity = null;
	}

	@Override
	public void spawn() {
		// Every game starts with an unowned, unprotected quaffle.
		lastOwner = null;
		quaffleProtectionPeriod = 0;
		isProtected = false;
		entity = spawnIt(spawnLocation);
	}

	private ArmorStand spawnIt(Location location) {
		ArmorStand s = (ArmorStand) world.spawnEntity(location, EntityType.ARMOR_STAND);

		ItemStack item = new ItemStack(Material.WOOL, 1, (short) 14);

		s.setHelmet(item);
		s.setVisible(false);

		return s;
	}

	@Override
	public void reactToDamageByOtherEntity(EntityDamageByEntityEvent e) {
		// Compares by reference, unlike the UUID checks in the other entities, and skips the base
		// class handler.
		if (e.getEntity() != entity) {
			return;
		}

		e.setCancelled(true);

		PlayingPlayer p = arena.getPlayingPlayerByUUID(e.getDamager().getUniqueId());

		if (p == null || (p.getPlayingClass() != PlayingClass.CHASER && p.getPlayingClass() != PlayingClass.KEEPER)) {
			return;
		}

		// Catches within 1500 ms of a throw are ignored, so the thrower cannot grab the quaffle
		// back at once.
		if (entity.hasMetadata("lastHitTime") && entity.getMetadata("lastHitTime") != null && !entity
				.getMetadata(
						"lastHitTime").isEmpty() && System.currentTimeMillis() - entity.getMetadata("lastHitTime")
				.get(0)
				.asLong() <= 1500) {
			return;
		}

		// During protection only a keeper may take the quaffle.
		if (isProtected && p.getPlayingClass() != PlayingClass.KEEPER) {
			SendMessages.sendQuaffleProtectedMessage(p.getBukkitPlayer());
			return;
		}

		isProtected = false;

		// A hit by the current carrier does nothing; any other carrier is ejected so the quaffle
		// changes hands.
		if (entity.getVehicle() != null && entity.getVehicle()
				.getUniqueId()
				.equals(p.getBukkitPlayer().getUniqueId())) {
			return;
		} else if (entity.getVehicle() != null) {
			entity.getVehicle().eject();
		}

		lastOwner = p;

		p.getBukkitPlayer().setPassenger(entity);
	}

	/**
	 * Checks if the player interacted with the quaffle
	 *
	 * @param e
	 * 		The Event
	 */
	@SuppressWarnings("deprecation")
	public void onInteract(PlayerInteractEvent e) {
		PlayingPlayer p = arena.getPlayingPlayerByUUID(e.getPlayer().getUniqueId());

		if (p == null || (p.getPlayingClass() != PlayingClass.CHASER && p.getPlayingClass() != PlayingClass.KEEPER)) {
			return;
		}

		if (p.getBukkitPlayer().getPassenger() == null || p.getBukkitPlayer().getPassenger() != entity) {
			return;
		}

		throwIt(p);
	}

	private void throwIt(final PlayingPlayer p) {
		entity.setMetadata("lastHitTime", new FixedMetadataValue(Quidditch.getInstance(), System.currentTimeMillis()));

		p.getBukkitPlayer().eject();

		lastOwner = p;

		// run() is called directly, not scheduled, so the throw happens at once on this thread.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (p.getPlayingClass() == PlayingClass.KEEPER) {
					// Keepers throw 10% faster, for example speed 1.0 becomes 1.1.
					moveInDirection(
							p.getBukkitPlayer().getLocation().getDirection(),
							speed + (speed / 100f) * 10
					);

					return;
				}

				moveInDirection(
						p.getBukkitPlayer().getLocation().getDirection(),
						speed
				);
			}
		}.run();
	}

	/**
	 * This is called if the Quaffle scores a goal
	 *
	 * @param safeLoc
	 * 		The location the quaffle is safe
	 */
	public void onGoalScore(Location safeLoc) {
		entity.setVelocity(new Vector());
		// Location.add changes safeLoc itself, so the caller's location is raised by 0.5.
		entity.teleport(safeLoc.add(0, 0.5, 0));

		// The setting is in seconds, times 20 ticks; for example 3 seconds gives 60 moves.
		quaffleProtectionPeriod = Settings.QUAFFLE_PROTECTION_PERIOD.getAsInt() * 20;

		isProtected = true;
	}
}
