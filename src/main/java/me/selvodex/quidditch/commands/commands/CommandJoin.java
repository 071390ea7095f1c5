/*
 * Adds the sending player to an arena's queue, either straight from class and school arguments or
 * through a 27-slot chest menu, depending on a setting. Both paths end in a QueuePlayer passed to
 * the arena manager's joinArena. In the menu path an anonymous click handler keeps the chosen
 * class and school across clicks. It cancels every click and joins only once both are set and the
 * register button in slot 13 is pressed.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.Schools;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.GuiAndSigns;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.players.PlayingClass;
import me.selvodex.quidditch.players.QueuePlayer;
import me.selvodex.quidditch.util.Util;
import me.selvodex.quidditch.util.gui.Gui;
import me.selvodex.quidditch.util.gui.GuiManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class CommandJoin extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {
    if (args.length < 1) {
      return false;
    }
    // The cast assumes a player sender, which this command declares by returning true from
    // mustBePlayer.
    Player player = (Player) sender;
    String arenaName = args[0];

    if (!Quidditch.getArenaManager().contains(arenaName)) {
      SendMessages.sendArenaNotFoundMessage(sender, arenaName);
      return true;
    }

    Arena a = Quidditch.getArenaManager().getArena(arenaName);

    // Only membership in a different arena is refused; a player already listed for this same arena
    // passes on and joins again.
    if (Quidditch.getArenaManager().getPlayerArena(player.getUniqueId()) != null &&
        !Quidditch.getArenaManager().getPlayerArena(player.getUniqueId()).getName().equals(a.getName())) {
      SendMessages.sendJoinAlreadyInArenaMessage(sender, Quidditch.getArenaManager()
          .getPlayerArena(player.getUniqueId()).getName());
      return true;
    }

    // Without the menu the arguments must be arena, class and school, in that order; fewer than
    // three returns false after the arena checks above.
    if (!Settings.JOIN_ARENA_USE_GUI.getAsBoolean()) {
      // no gui

      if (args.length < 3) {
        return false;
      }

      // An unknown class or school name looks up as null and is reported back with the text that
      // failed.
      PlayingClass playingClass = PlayingClass.lookup(args[1]);
      if (playingClass == null) {
        SendMessages.sendPlayingClassNotFoundMessage(sender, args[1]);
        return true;
      }
      Schools school = Schools.lookup(args[2]);
      if (school == null) {
        SendMessages.sendSchoolUnknownMessage(sender, args[2]);
        return true;
      }

      QueuePlayer queuePlayer = new QueuePlayer(player, Quidditch.getArenaManager()
          .getArena(arenaName), playingClass, school);
      Quidditch.getArenaManager().joinArena(arenaName, queuePlayer);

    } else {
      // gui

      Gui gui = new Gui(player.getUniqueId(), 27, GuiAndSigns.TITLE.getString(0)
          .replace("{ARENANAME}", arenaName), Settings.MAKE_GUI_CLOSABLE.getAsBoolean());
      // Classes sit in top-row slots 1, 3, 5, 7, schools in third-row slots 19, 21, 23, 25, and
      // the register button in slot 13. The click handler maps slots back by position, so these
      // slot numbers and the enum orders must stay in step.
      gui.setItem(1, GuiAndSigns.BEATER_MATERIAL.getAsItemStack(0), GuiAndSigns.BEATER_NAME
          .getString(0), GuiAndSigns.BEATER_DESCRIPTION.getMessages());
      gui.setItem(3, GuiAndSigns.CHASER_MATERIAL.getAsItemStack(0), GuiAndSigns.CHASER_NAME
          .getString(0), GuiAndSigns.CHASER_DESCRIPTION.getMessages());
      gui.setItem(5, GuiAndSigns.KEEPER_MATERIAL.getAsItemStack(0), GuiAndSigns.KEEPER_NAME
          .getString(0), GuiAndSigns.KEEPER_DESCRIPTION.getMessages());
      // The seeker description's {POINTS_FOR_CATCH} placeholder is filled with the configured
      // snitch-catch points.
      gui.setItem(7, GuiAndSigns.SEEKER_MATERIAL.getAsItemStack(0), GuiAndSigns.SEEKER_NAME
          .getString(0), Util.replaceForAll(GuiAndSigns.SEEKER_DESCRIPTION.getMessages(), Arrays
          .asList(new String[] {"{POINTS_FOR_CATCH}"}), Arrays
          .asList(new String[] {""+Settings.POINTS_FOR_SNITCH_CATCH.getAsInt()})));

      // With fewer than two playing schools every school button is shown; otherwise only schools
      // in the arena's playing set appear.
      if (a.getPlayingSchools().size() < 2 || a.getPlayingSchools().contains(Schools.GRYFFINDOR)) {
        gui.setItem(19, GuiAndSigns.GRYFFINDOR_MATERIAL.getAsItemStack(0), GuiAndSigns
            .GRYFFINDOR_NAME.getString(0), GuiAndSigns.GRYFFINDOR_DESCRIPTION.getMessages());
      }
      if (a.getPlayingSchools().size() < 2 || a.getPlayingSchools().contains(Schools.HUFFLEPUFF)) {
        gui.setItem(21, GuiAndSigns.HUFFLEPUFF_MATERIAL.getAsItemStack(0), GuiAndSigns
            .HUFFLEPUFF_NAME.getString(0), GuiAndSigns.HUFFLEPUFF_DESCRIPTION.getMessages());
      }
      if (a.getPlayingSchools().size() < 2 || a.getPlayingSchools().contains(Schools.RAVENCLAW)) {
        gui.setItem(23, GuiAndSigns.RAVENCLAW_MATERIAL.getAsItemStack(0), GuiAndSigns
            .RAVENCLAW_NAME.getString(0), GuiAndSigns.RAVENCLAW_DESCRIPTION.getMessages());
      }
      if (a.getPlayingSchools().size() < 2 || a.getPlayingSchools().contains(Schools.SLYTHERIN)) {
        gui.setItem(25, GuiAndSigns.SLYTHERIN_MATERIAL.getAsItemStack(0), GuiAndSigns
            .SLYTHERIN_NAME.getString(0), GuiAndSigns.SLYTHERIN_DESCRIPTION.getMessages());
      }

      // The register button starts with "n/a" for both class and school until something is picked.
      gui.setItem(13, GuiAndSigns.REGISTER_MATERIAL.getAsItemStack(0),
          GuiAndSigns.REGISTER_NAME.getString(0),
          Util.replaceForAll(GuiAndSigns.REGISTER_DESCRIPTION.getMessages(),
              Arrays.asList(new String[] {"{CLASS}", "{SCHOOL}"}),
              Arrays.asList(new String[] {"n/a", "n/a"})));


      // These fields live as long as the menu, holding the last picked class and school plus the
      // display names shown on the register button.
      Gui.GuiFunction func = new Gui.GuiFunction() {
        private PlayingClass playingClass;
        private Schools school;

        private String playingClassName = "n/a";
        private String schoolName = "n/a";

        @Override
        public void react(InventoryClickEvent e) {
          // Every click is cancelled so no item can be taken out of the menu.
          e.setCancelled(true);

          // Clicks on empty slots change nothing and skip the button redraw below.
          if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) {
            return;
          }

          if (e.getSlot() < 9) {
            // Top-row slots map by halving: slot 5 / 2 = 2 picks the third PlayingClass constant,
            // slot 1 / 2 = 0 the first.
            playingClass = PlayingClass.values()[e.getSlot() / 2];
            playingClassName = e.getCurrentItem().getItemMeta().getDisplayName();
          } else if (e.getSlot() == 13) {

            // Pressing register before both choices are set only sends a reminder and leaves the
            // menu open.
            if (playingClass == null || school == null) {
              SendMessages.sendJoinNotAllThingsSetMessage(e.getWhoClicked());
            } else {
              QueuePlayer player = new QueuePlayer(Bukkit.getPlayer(e.getWhoClicked().getUniqueId()),
                  Quidditch.getArenaManager().getArena(arenaName), playingClass, school);
              Quidditch.getArenaManager().joinArena(arenaName, player);
              gui.setExitOnClose(true);
              gui.close();
            }

          } else {
            // Third-row slots map by (slot - 18) / 2, so 19 gives 0, 21 gives 1, 23 gives 2 and 25
            // gives 3, indexing Schools.values().
            int slot = (e.getSlot() - 18) / 2;
            school = Schools.values()[slot];
            schoolName = e.getCurrentItem().getItemMeta().getDisplayName();
          }

          // After every click on a non-empty slot, register included, slot 13 is redrawn with the
          // chosen names in both its title and description.
          gui.setItem(13, GuiAndSigns.REGISTER_MATERIAL.getAsItemStack(0), GuiAndSigns
                  .REGISTER_NAME_SOMETHING_CHOSEN.getString(0).replace("{CLASS}", playingClassName)
                  .replace("{SCHOOL}", schoolName), Util.replaceForAll(GuiAndSigns
                  .REGISTER_DESCRIPTION.getMessages(), Arrays.asList(new String[] {"{CLASS}",
                  "{SCHOOL}"}), Arrays.asList(new String[] {playingClassName, schoolName})));
        }
      };

      gui.setFunction(func);

      GuiManager.getInstance().addGui(gui);

      gui.open();
    }

    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "join";
  }

  @Override
  public boolean mustBePlayer() {
    return true;
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    // Class and school names are offered at positions 1 and 2 only when the menu is off, since the
    // menu path takes no such arguments.
    switch (index) {
      case 0:
        return Quidditch.getArenaManager().getAllArenaNames();
      case 1:
        if (Settings.JOIN_ARENA_USE_GUI.getAsBoolean()) return Collections.emptyList();
        return Util.getAsStringList(PlayingClass.values());
      case 2:
        if (Settings.JOIN_ARENA_USE_GUI.getAsBoolean()) return Collections.emptyList();
        return Util.getAsStringList(Schools.values());
    }
    return Collections.emptyList();
  }

}
