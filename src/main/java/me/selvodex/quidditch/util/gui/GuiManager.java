/*
 * Keeps at most one Gui per player, keyed by UUID, and routes that player's inventory clicks and
 * closes to it. Clicks in the Gui's own inventory go to its function; closing that inventory
 * reopens it on a scheduled task when exitOnClose is false, and otherwise the entry is dropped.
 * The shared instance is created on first use and registers itself as a Bukkit listener when
 * constructed.
 */
package me.selvodex.quidditch.util.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selvodex.quidditch.Quidditch;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A manager for {@link Gui}
 */
public class GuiManager implements Listener {

  private static GuiManager instance;

  private Map<UUID, Gui> guis = new HashMap<>();

  /**
   * Constructs the manager and registers it as a listener
   */
  public GuiManager() {
    Bukkit.getPluginManager().registerEvents(this, Quidditch.getInstance());
  }

  /**
   * Adds a Gui
   * @param gui the Gui to be added
   */
  public void addGui(Gui gui) {
    // A second Gui for the same player replaces the first.
    guis.put(gui.getPlayerId(), gui);
  }

  @EventHandler
  public void onInventoryClick(InventoryClickEvent e) {
    Gui gui = guis.get(e.getWhoClicked().getUniqueId());
    if(gui == null) {
      return;
    }

    // Only clicks made while this Gui's own inventory is open are forwarded; other inventories the
    // player uses are left alone.
    if(e.getInventory().equals(gui.getInventory())) {
      gui.getFunction().react(e);
    }
  }

  @EventHandler
  public void onInventoryClose(final InventoryCloseEvent e) {
    Gui gui = guis.get(e.getPlayer().getUniqueId());
    if(gui == null) {
      return;
    }

    if(e.getInventory().equals(gui.getInventory()) && !(gui.isExitOnClose())) {
      // Reopening runs as a scheduled task, so it happens after the close event has finished.
      new BukkitRunnable() {
        @Override
        public void run() {
          e.getPlayer().openInventory(gui.getInventory());
        }
      }.runTask(Quidditch.getInstance());
    } else {
      // Closing any other inventory while an entry exists also removes it.
      guis.remove(e.getPlayer().getUniqueId());
    }
  }

  /**
   * @return the instance
   */
  public static GuiManager getInstance() {
    if(instance == null) {
      instance = new GuiManager();
    }
    return instance;
  }
}
