package me.selvodex.quidditch.util.gui;

import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import me.selvodex.quidditch.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A class to make the life easier when using GUIs
 */
public class Gui {

  private Inventory inv;
  private GuiFunction function;
  private UUID playerId;
  private boolean exitOnClose;

  /**
   * Constructs a Gui
   *
   * @param playerId    the players uuuid
   * @param size        The size. Must be divisible by 9
   * @param title       The title
   * @param exitOnClose if it should exit when the player closes it.
   */
  public Gui(UUID playerId, int size, String title, boolean exitOnClose) {
    this.playerId = playerId;
    this.exitOnClose = exitOnClose;
    // The inventory has no holder, so the managing code recognises it by comparing against this
    // instance. Bukkit rejects a size that is not a multiple of 9.
    inv = Bukkit.createInventory(null, size, Util.color(title));
  }

  /**
   * Opens the inventory
   */
  public void open() {
    // Does nothing if the player is offline. close() has no such check and throws when the player
    // is not online.
    if (Bukkit.getPlayer(playerId) != null) {
      Bukkit.getPlayer(playerId).openInventory(inv);
    }
  }

  /**
   * Closes the GUI
   */
  public void close() {
    Bukkit.getPlayer(playerId).closeInventory();
  }

  /**
   * @return the exitOnClose
   */
  public boolean isExitOnClose() {
    return exitOnClose;
  }

  /**
   * Sets the exitOnclose
   *
   * @param exitOnClose the new exitOnClose
   */
  public void setExitOnClose(boolean exitOnClose) {
    this.exitOnClose = exitOnClose;
  }

  /**
   * Sets the Item at the specified index
   *
   * @param item  the item
   * @param index the index
   */
  public void setItem(ItemStack item, int index) {
    inv.setItem(index, item);
  }

  /**
   * Sets the Item at the specified index
   *
   * @param index the index
   * @param type  the type
   * @param name  the name
   * @param lore  its lore
   */
  public void setItem(int index, Material type, String name, Collection<String> lore) {
    ItemStack item = new ItemStack(type);
    setItem(index, item, name, lore);
  }

  /**
   * Sets the Item at the specified index
   *
   * @param index the index
   * @param item  the item
   * @param name  the name
   * @param lore  its lore
   */
  public void setItem(int index, ItemStack item, String name, Collection<String> lore) {
    // The lore is copied into an array only so getWithMeta can take it as varargs; it is colored
    // and put back into a list there.
    item = getWithMeta(item, name, lore.toArray(new String[lore.size()]));
    setItem(item, index);
  }

  private ItemStack getWithMeta(ItemStack item, String name, String... lore) {
    // The meta is a copy, so changes only reach the item through setItemMeta; the same stack
    // passed in is changed and returned.
    ItemMeta meta = item.getItemMeta();
    meta.setDisplayName(Util.color(name));
    meta.setLore(Util.color(Arrays.asList(lore)));
    item.setItemMeta(meta);
    return item;
  }

  /**
   * @return the function
   */
  public GuiFunction getFunction() {
    return function;
  }

  /**
   * Sets the function to call when a player clicks something.
   *
   * @param function the function
   */
  public void setFunction(GuiFunction function) {
    this.function = function;
  }

  /**
   * @return the playerUuid
   */
  public UUID getPlayerId() {
    return playerId;
  }

  /**
   * @return the Inventory
   */
  public Inventory getInventory() {
    return inv;
  }

  /**
   * The hash depends only on the player, matching GuiManager's one-Gui-per-player map; equals is
   * not overridden, so equal hashes do not mean equal Guis.
   */
  @Override
  public int hashCode() {
    return playerId.hashCode();
  }

  /**
   * A GuiFunction is the Function that is called, when a Item is clicked.
   */
  public interface GuiFunction {

    /**
     * This is called, when a item is clicked.
     */
    void react(InventoryClickEvent e);

  }
}
