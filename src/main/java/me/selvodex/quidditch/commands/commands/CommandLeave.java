/*
 * Removes the sending player from whatever arena the manager lists them in. The path depends on
 * the arena's state. While the arena is queued, the player is taken out of the queue and their
 * player-to-arena entry is cleared. While it is running, the manager's leaveArena handles the
 * exit. Any other state only sends a message.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.Collection;
import java.util.Collections;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.language.SendMessages;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandLeave extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {
    Player player = (Player) sender;
    Arena playerArena = Quidditch.getArenaManager().getPlayerArena(player.getUniqueId());

    if (playerArena == null) {
      SendMessages.sendPlayerNotInQueueOrArenaMessage(player);
      return true;
    }

    // Both the queue removal and the clearing of the player's arena entry are needed; if the entry
    // stayed, the join command would still find the player in this arena.
    if (playerArena.getState() == Arena.ArenaState.QUEUED) {
      playerArena.getQueue().removePlayer(player.getUniqueId());
      Quidditch.getArenaManager().removePlayerArena(player.getUniqueId());
      return true;
    } else if (playerArena.getState() == Arena.ArenaState.RUNNING) {
      Quidditch.getArenaManager().leaveArena(playerArena.getName(), player);
      return true;
    }

    // Reached only when the state is neither QUEUED nor RUNNING; the player stays listed for the
    // arena.
    SendMessages.sendArenaRunningMessage(player, playerArena.getName());
    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "leave";
  }

  @Override
  public boolean mustBePlayer() {
    return true;
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    return Collections.emptyList();
  }

}
