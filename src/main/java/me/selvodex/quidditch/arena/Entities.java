/*
 * Keeps one arena's snitch, quaffle and bludgers together so a game can act on them as a group.
 * setArena binds them to the arena and spawnAll spawns them and starts listening.
 * startBroadcastingMoveEvents drives their movement every tick, and killAndStop removes them and
 * detaches both the timer and the listener. Each relayed call reaches the balls in the same order:
 * snitch, quaffle, then each bludger.
 */
package me.selvodex.quidditch.arena;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.entities.Bludger;
import me.selvodex.quidditch.entities.Quaffle;
import me.selvodex.quidditch.entities.Snitch;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds the game balls of one arena and relays server events and a per-tick move call to each of
 * them. It is a listener only between spawnAll and killAndStop.
 */
public class Entities implements Listener, ConfigurationSerializable {

	private Snitch snitch;
	private List<Bludger> bludger;
	private Quaffle quaffle;

	/**
	 * Set by startBroadcastingMoveEvents and read by stopBroadcasting to cancel the same timer
	 * task.
	 */
	private BukkitRunnable moveEventDistributor;

	public Entities(Snitch snitch, List<Bludger> bludger, Quaffle quaffle) {
		this.snitch = snitch;
		this.bludger = bludger;
		this.quaffle = quaffle;
	}

	public Entities(Map<String, Object> map) {
		// Reads back the keys written by serialize; the map values must already be the
		// deserialized ball objects, since they are only cast here.
		this((Snitch) map.get("snitch"), (List<Bludger>) map.get("bludger"), (Quaffle) map.get("quaffle"));
	}

	public void setArena(Arena arena) {
		this.snitch.setArena(arena);
		this.quaffle.setArena(arena);
		for (Bludger b : bludger) {
			b.setArena(arena);
		}
	}

	/**
	 * Ends a game: kills every ball, then cancels the move timer and unregisters the event
	 * handlers, so the balls get no further doMove or event calls from this object.
	 */
	public void killAndStop() {
		this.snitch.kill();
		this.quaffle.kill();
		for (Bludger b : bludger) {
			b.kill();
		}
		stopBroadcasting();
		HandlerList.unregisterAll(this);
	}

	public void spawnAll() {
		this.snitch.spawn();
		this.quaffle.spawn();
		for (Bludger b : bludger) {
			b.spawn();
		}
		// Registered for every game, as killAndStop unregisters it at the end of each.
		Bukkit.getPluginManager().registerEvents(this, Quidditch.getInstance());
	}

	public void startBroadcastingMoveEvents() {
		moveEventDistributor = new BukkitRunnable() {
			@Override
			public void run() {
				broadcastMoveEvent();
			}
		};
		// No initial delay and a period of one tick, so each ball's doMove runs once per server
		// tick.
		moveEventDistributor.runTaskTimer(Quidditch.getInstance(), 0, 1);
	}

	private void stopBroadcasting() {
		Bukkit.getScheduler().cancelTask(moveEventDistributor.getTaskId());
	}

	private void broadcastMoveEvent() {
		this.snitch.doMove();
		this.quaffle.doMove();
		for (Bludger b : bludger) {
			b.doMove();
		}
	}

	@EventHandler
	public void onEntityHitByEntity(EntityDamageByEntityEvent e) {
		this.snitch.reactToDamageByOtherEntity(e);
		this.quaffle.reactToDamageByOtherEntity(e);
		for (Bludger b : bludger) {
			b.reactToDamageByOtherEntity(e);
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		// Melee hits are handled by onEntityHitByEntity, so only damage from other causes reaches
		// onDamageGeneral.
		if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
			return;
		}
		this.snitch.onDamageGeneral(e);
		this.quaffle.onDamageGeneral(e);
		for (Bludger b : bludger) {
			b.onDamageGeneral(e);
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		// Only the quaffle reacts to player clicks.
		this.quaffle.onInteract(e);
	}

	public String toString() {
		return "[snitch=" + this.snitch + ", quaffle=" + this.quaffle + ", bludger=" + this.bludger
				+ "]";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("snitch", this.snitch);
		map.put("quaffle", this.quaffle);
		map.put("bludger", this.bludger);
		return map;
	}
}
