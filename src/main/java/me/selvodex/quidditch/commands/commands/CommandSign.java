/*
 * Handles the sign sub commands: list, create, delete/remove and lookup. The list sub command only
 * counts the signs registered to an arena. The other three act on one block. For a player that is
 * the block they look at; from the console it comes from coordinates and a world name. The block
 * must be a standing or wall sign. Create registers an ArenaSign for an existing arena and draws
 * it from the arena's state. Delete unregisters the sign and blanks its text, and lookup reports
 * which arena a sign belongs to. Each sub command checks its own permission node.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaQueue;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.signs.ArenaSign;
import me.selvodex.quidditch.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSign extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {
    if (args.length < 1) {
      return false;
    }
    // args[0] == "list"
    if (args[0].equalsIgnoreCase("list")) {
      if (!checkPermission(sender, "list")) {
        return true;
      }

      if (args.length < 2) {
        return false;
      }
      String arenaName = args[1];

      Arena a = Quidditch.getArenaManager().getArena(arenaName);
      if (a == null) {
        SendMessages.sendArenaNotFoundMessage(sender, arenaName);
        return true;
      }

      int amount = Quidditch.getSignManager().getAmountOfSignsInArena(arenaName);

      SendMessages.sendArenaSignAmountInArenaMessage(sender, arenaName, amount);
      return true;
    }

    Block b;
    if (!(sender instanceof Player)) {
      if (args.length < 5) {
        return false;
      }
      // coordinates and world follow the arena name for "create", the sub command otherwise
      int start;
      // With six arguments, as in "create arena x y z world", x starts at args[2]. With five, as
      // in "delete x y z world", the offset of -1 puts x at args[1]. Longer argument lists shift x
      // to args[3].
      if (args.length == 6) {
        start = 0;
      } else if (args.length == 5) {
        start = -1;
      } else {
        start = 1;
      }
      Integer x = Util.getInt(args[start + 2]);
      Integer y = Util.getInt(args[start + 3]);
      Integer z = Util.getInt(args[start + 4]);
      World w = Bukkit.getWorld(args[start + 5]);
      // Non-numeric coordinates or an unknown world name return false before any block is read.
      if (x == null || y == null || z == null || w == null) {
        return false;
      }
      b = new Location(w, x, y, z).getBlock();
    } else {
      Player p = (Player) sender;
      // A player uses the block they look at, up to 100 blocks away; with a null set, only air
      // counts as see-through.
      b = p.getTargetBlock(null, 100);
    }

    // Any block other than a standing or wall sign stops every sub command here. An unknown sub
    // command therefore gets this message first when the block is no sign.
    if (b.getType() != Material.SIGN_POST && b.getType() != Material.WALL_SIGN) {
      SendMessages.sendArenaSignNotASignMessage(sender, b.getType());
      return true;
    }

    // The sub command is trimmed and lower-cased, so " Create" matches "create".
    switch (args[0].trim().toLowerCase()) {
      case "create": {

        if (!checkPermission(sender, "create")) {
          return true;
        }

        if (args.length < 2) {
          return false;
        }

        // An unknown arena name is reported before any sign is registered for it.
        Arena a = Quidditch.getArenaManager().getArena(args[1]);
        if (a == null) {
          SendMessages.sendArenaNotFoundMessage(sender, args[1]);
          return true;
        }

        ArenaSign sign = new ArenaSign(b.getLocation(), args[1]);
        Quidditch.getSignManager().addArenaSign(sign);

        SendMessages.sendArenaSignCreatedMessage(sender, sign.getArenaName(), Quidditch
            .getSignManager().getAmountOfSignsInArena(sign.getArenaName()));

        // The new sign is drawn at once from the arena state. A queued arena shows its queue count
        // and queue state, and a running arena shows its player count as STARTED. A free arena
        // shows 0 and WAITING.
        if (a.getState() == Arena.ArenaState.QUEUED) {
          sign.update(a.getQueue().getNumberOfPlayers(), a.getQueue().getState());
        } else if (a.getState() == Arena.ArenaState.RUNNING) {
          sign.update(a.getAllPlayers().size(), ArenaQueue.QueueState.STARTED);
        } else if (a.getState() == Arena.ArenaState.FREE) {
          sign.update(0, ArenaQueue.QueueState.WAITING);
        }

        break;
      }
      case "delete":
      case "remove": {

        // Both "delete" and "remove" are checked against the same delete permission node.
        if (!checkPermission(sender, "delete")) {
          return true;
        }

        ArenaSign sign = Quidditch.getSignManager().getArenaSignAtLocation(b.getLocation());
        if (sign == null) {
          SendMessages.sendArenaSignNotAnArenaSignMessage(sender, b.getLocation().toVector());
          return true;
        }

        Quidditch.getSignManager().removeArenaSign(sign);
        SendMessages.sendArenaSignDeletedMessage(sender, sign.getArenaName());

        // The cast holds because the block type was checked as a sign above. All four lines are
        // blanked and written back with update so the unregistered sign shows no stale arena text.
        Sign oldSign = (Sign) b.getState();
        oldSign.setLine(0, "");
        oldSign.setLine(1, "");
        oldSign.setLine(2, "");
        oldSign.setLine(3, "");
        oldSign.update();

        break;
      }
      case "lookup": {

        if (!checkPermission(sender, "lookup")) {
          return true;
        }

        ArenaSign sign = Quidditch.getSignManager().getArenaSignAtLocation(b.getLocation());
        if (sign == null) {
          SendMessages.sendArenaSignNotAnArenaSignMessage(sender, b.getLocation().toVector());
          return true;
        }
        SendMessages.sendArenaSignInfoMessage(sender, sign.getArenaName(), sign.getSignLoc()
            .toVector());

        break;
      }
      // Any other word returns false, but only after the block has passed the sign check.
      default: {
        return false;
      }
    }

    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "sign|signs";
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    List<String> list = new ArrayList<>();
    // Position 1 offers arena names for create and list. Position 5 offers world names, matching
    // where the world sits in a console create. Other positions get an empty list.
    switch (index) {
      case 0: {
        list.add("create");
        list.add("delete");
        list.add("lookup");
        list.add("list");
        break;
      }
      case 1: {
        return Quidditch.getArenaManager().getAllArenaNames();
      }
      case 5: {
        for (World w : Bukkit.getWorlds()) {
          list.add(w.getName());
        }
        break;
      }
    }

    return list;
  }

  @Override
  public boolean mustBePlayer() {
    return false;
  }

  /**
   * Checks the permission
   *
   * @param sender The {@link CommandSender}
   * @param subCommand The sub command
   * @return true if it has permission
   */
  private boolean checkPermission(CommandSender sender, String subCommand) {
    // The node is the base permission plus the sub command, so a base of "q.sign" gives
    // "q.sign.create". On refusal a message naming the keyword pattern is sent and false is
    // returned.
    if (!sender.hasPermission(getBasePermission() + "." + subCommand)) {
      SendMessages.sendPermissionDeniedMessage(sender, getKeywordRegex());
      return false;
    }
    return true;
  }

}
