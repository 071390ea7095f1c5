/*
 * Deletes an arena by name, given as the first argument. The arena is first looked up through the
 * arena manager. An unknown name only gets a not-found message. A known name is removed from the
 * manager, and every sign registered to that name is removed from the sign manager.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.Collection;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.language.SendMessages;

import org.bukkit.command.CommandSender;

public class CommandDelete extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {
    // Without an arena name the command returns false and changes nothing.
    if (args.length < 1) {
      return false;
    }
    String arenaName = args[0];

    Arena arena = Quidditch.getArenaManager().getArena(arenaName);
    if (arena == null) {
      SendMessages.sendArenaNotFoundMessage(sender, arenaName);
      return true;
    }

    // The arena is removed by object and its signs by name, so both steps use the same name typed
    // by the sender.
    Quidditch.getArenaManager().removeArena(arena);
    Quidditch.getSignManager().removeSignsFromArena(arenaName);
    SendMessages.sendArenaDeletedMessage(sender, arenaName);
    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "delete|remove";
  }

  @Override
  public boolean mustBePlayer() {
    return false;
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    // Arena names are offered at every argument position.
    return Quidditch.getArenaManager().getAllArenaNames();
  }

}
