/*
 * Keeps every arena's signs, keyed by arena name, and acts as a Bukkit listener that protects and
 * activates them. Building an instance registers its event handlers. Clicking a stored sign makes
 * the player run the join command for its arena, while breaking, piston moves and explosions are
 * kept from destroying one. Signs persist through serialize or through save and load, which write
 * one YAML entry per arena and redraw loaded signs in the waiting state.
 */
package me.selvodex.quidditch.signs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.ArenaQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignManager implements Listener, ConfigurationSerializable {

	/**
	 * Arena name to that arena's signs; addArenaSign creates an entry on first use, and
	 * removeArenaSign leaves an emptied entry in place.
	 */
	private Map<String, ArenaSigns> arenaSignsMap = new HashMap<>();

	public SignManager() {
		// Every instance registers itself, including one built from a map, so each new manager
		// also receives events.
		Bukkit.getPluginManager().registerEvents(this, Quidditch.getInstance());
	}

	/**
	 *
	 * @param map
	 *            is called with reflections
	 */
	@SuppressWarnings("unchecked")
	public SignManager(Map<String, Object> map) {
		this();
		// Reads the map written by serialize, keying each entry again by the arena name its signs
		// carry rather than by the stored key.
		for (Map.Entry<String, ArenaSigns> entry : ((Map<String, ArenaSigns>) map.get("map")).entrySet()) {
			addArenaSigns(entry.getValue());
		}
	}

	public int getTotalAmountOfSigns() {
		int sum = 0;
		for (Map.Entry<String, ArenaSigns> entry : arenaSignsMap.entrySet()) {
			sum += entry.getValue().getAmount();
		}
		return sum;
	}

	public int getAmountOfSignsInArena(String name) {
		ArenaSigns signs = arenaSignsMap.get(name);
		if (signs == null) {
			return 0;
		}
		return signs.getAmount();
	}

	private void addArenaSigns(ArenaSigns signs) {
		arenaSignsMap.put(signs.getArenaName(), signs);
	}

	public void addArenaSign(ArenaSign sign) {
		ArenaSigns signs = arenaSignsMap.get(sign.getArenaName());
		if (signs == null) {
			signs = new ArenaSigns(sign.getArenaName());
			arenaSignsMap.put(sign.getArenaName(), signs);
		}
		signs.addSign(sign);
	}

	public void removeArenaSign(ArenaSign sign) {
		ArenaSigns signs = arenaSignsMap.get(sign.getArenaName());
		if (signs == null) {
			return;
		}
		signs.removeSign(sign);
	}

	public void updateAllSignsInArena(String arenaName, int currentPlayers, ArenaQueue.QueueState state) {
		ArenaSigns signs = arenaSignsMap.get(arenaName);
		if (signs != null) {
			signs.updateAll(currentPlayers, state);
		}
	}

	/**
	 * Drops the arena's whole entry; the sign blocks themselves are left as they are.
	 */
	public void removeSignsFromArena(String arenaName) {
		arenaSignsMap.remove(arenaName);
	}

	public boolean isArenaSign(Location loc) {
		for (ArenaSigns signs : arenaSignsMap.values()) {
			if (signs.hasSignAtLocation(loc)) {
				return true;
			}
		}
		return false;
	}

	public ArenaSign getArenaSignAtLocation(Location loc) {
		for (ArenaSigns signs : arenaSignsMap.values()) {
			ArenaSign sign = signs.getSignAtLocation(loc);
			if (sign == null) {
				continue;
			}
			return sign;
		}
		return null;
	}

	/**
	 * With ignoreCancelled false, clicks already cancelled by other handlers still trigger a join.
	 */
	@EventHandler(ignoreCancelled = false)
	public void onSignInteract(PlayerInteractEvent e) {
		if (e.getAction() != Action.LEFT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		Block b = e.getClickedBlock();
		ArenaSign sign = getArenaSignAtLocation(b.getLocation());
		if (sign == null) {
			return;
		}
		// The player joins by dispatching the join command as themselves, as if they had typed it.
		Bukkit.dispatchCommand(e.getPlayer(), "quidditch join " + sign.getArenaName());
	}

	@EventHandler(ignoreCancelled = true)
	public void onBlockDestroy(BlockBreakEvent e) {
		if (e.getBlock().getType() != Material.WALL_SIGN && e.getBlock().getType() != Material.SIGN_POST) {
			return;
		}
		if (!isArenaSign(e.getBlock().getLocation())) {
			return;
		}
		// Breaking a stored sign is cancelled for every player.
		e.setCancelled(true);
	}

	@EventHandler(ignoreCancelled = true)
	public void onPistonPush(BlockPistonExtendEvent e) {
		for (Block block : e.getBlocks()) {
			if (block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN) {
				continue;
			}
			if (!isArenaSign(block.getLocation())) {
				continue;
			}
			// A single protected sign among the pushed blocks cancels the whole push.
			e.setCancelled(true);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onPistonPull(BlockPistonRetractEvent e) {
		// Checks only the block two steps from the piston, on the side opposite getDirection().
		Block block = e.getBlock().getRelative(e.getDirection().getOppositeFace(), 2);
		if (block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN) {
			return;
		}
		if (!isArenaSign(block.getLocation())) {
			return;
		}
		e.setCancelled(true);
	}

	@EventHandler(ignoreCancelled = true)
	public void onEntityExplode(EntityExplodeEvent e) {
		List<Block> toBeSaved = new ArrayList<>();
		for (Block block : e.blockList()) {
			if (block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN) {
				continue;
			}
			if (!isArenaSign(block.getLocation())) {
				continue;
			}
			toBeSaved.add(block);
		}
		// Taking protected signs out of the list lets the explosion proceed while sparing them.
		e.blockList().removeAll(toBeSaved);
	}

	public void save(File destinationFile) {
		YamlConfiguration config = new YamlConfiguration();
		for (Map.Entry<String, ArenaSigns> entry : arenaSignsMap.entrySet()) {
			// Each arena is stored under its own name as a serialised ArenaSigns.
			config.set(entry.getKey(), entry.getValue());
		}
		try {
			// A failed write is only printed, so the signs stay in memory until the next save.
			config.save(destinationFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(File sourceFile) {
		FileConfiguration config = YamlConfiguration.loadConfiguration(sourceFile);
		for (Map.Entry<String, Object> entry : config.getValues(false).entrySet()) {
			// Skips top-level values that did not deserialise into ArenaSigns.
			if (!(entry.getValue() instanceof ArenaSigns)) {
				continue;
			}
			// Redraws each loaded arena's signs with zero players in the waiting state.
			addArenaSigns((ArenaSigns) entry.getValue());
			((ArenaSigns) entry.getValue()).updateAll(0, ArenaQueue.QueueState.WAITING);
		}
	}

	@Override
	public String toString() {
		return arenaSignsMap.toString();
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("map", arenaSignsMap);
		return map;
	}

}
