/*
 * Lists all known arena names. The console gets them as one comma-separated line. A player gets
 * them through a Pager, fed by a supplier that cuts the names into pages of the configured size.
 * An empty arena list only produces a message.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.SendMessages;
import me.selvodex.quidditch.util.pager.Pager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListArena extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {
    // The names are copied into a list so the pager can index them by position.
    List<String> arenaNames = new ArrayList<>(Quidditch.getArenaManager().getAllArenaNames());

    if (arenaNames.size() == 0) {
      SendMessages.sendArenaNoArenasKnownMessage(sender);
      return true;
    }

    if (!(sender instanceof Player)) {
      StringBuilder builder = new StringBuilder();
      for (String s : arenaNames) {
        builder.append(", " + s);
      }
      // Every name was prefixed with ", ", so dropping the first one leaves "a, b, c".
      String arenas = builder.toString().replaceFirst(", ", "");

      sender.sendMessage(arenas);
      return true;
    }

    Player p = (Player) sender;

    Pager.PagerSupplierFunction pageSupplier = new Pager.PagerSupplierFunction() {

      @Override
      public void createPages() {
        this.pages = new ArrayList<>();
        int steps = Settings.PAGER_ENTRIES_PER_PAGE.getAsInt();

        List<String> tmpList = new ArrayList<>();
        for (int i = 0; i < arenaNames.size(); i++) {
          tmpList.add(arenaNames.get(i));

          // steps marks the last index of the current page. With 5 per page and 12 names, pages
          // close at indexes 4, 9 and 11, giving sizes 5, 5 and 2. The final name closes a partial
          // page.
          if (i == steps - 1 || i == arenaNames.size() - 1) {
            steps += Settings.PAGER_ENTRIES_PER_PAGE.getAsInt();
            this.pages.add(tmpList);
            tmpList = new ArrayList<>();
          }
        }
      }

    };

    // The page count is rounded up to match the supplier: 12 names at 5 per page gives ceil(2.4) =
    // 3 pages.
    Pager pager = new Pager((int) Math.ceil((double) arenaNames.size()
        / Settings.PAGER_ENTRIES_PER_PAGE.getAsInt()), pageSupplier);

    pager.start(p);

    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "list";
  }

  @Override
  public boolean mustBePlayer() {
    return false;
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    return Collections.emptyList();
  }

}
