/*
 * Prints a colour-coded summary of one arena to the sender. The summary shows the arena's bounds
 * centre, both corners and its current state. The lines are built as a list, passed through
 * Util.color, and sent in a single call. An unknown arena name only produces a not-found message,
 * and a missing name returns false.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.util.Util;

import org.bukkit.command.CommandSender;

public class CommandInfo extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {

    if (args.length < 1) {
      return false;
    }

    String arenaName = args[0];

    Arena arena = Quidditch.getArenaManager().getArena(arenaName);
    if (arena == null) {
      SendMessages.sendArenaNotFoundMessage(sender, arenaName);
      return true;
    }

    List<String> messages = new ArrayList<>();
    messages.add(Util.color("&a&l=========== " + arenaName + " ==========="));
    // Each point's text has a space added after every comma, so a text like 1,64,2 is shown as 1,
    // 64, 2.
    messages.add(Util.color("&6Center:           &9" + arena.getBounds().getCenter()
        .toString().replace(",", ", ")));
    messages.add(Util.color("&6First corner:     &9" + arena.getBounds().getCornerOne()
        .toString().replace(",", ", ")));
    messages.add(Util.color("&6Second corner:    &9" + arena.getBounds().getCornerTwo()
        .toString().replace(",", ", ")));
    messages.add(Util.color("&6State:            &9" + arena.getState()));


    // All lines go out in one sendMessage call, in the order they were added: header, centre,
    // corners, state.
    sender.sendMessage(messages.toArray(new String[messages.size()]));

    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "info|information";
  }

  @Override
  public boolean mustBePlayer() {
    return false;
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    return Quidditch.getArenaManager().getAllArenaNames();
  }

}
