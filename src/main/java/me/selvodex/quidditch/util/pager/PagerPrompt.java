/*
 * Turns each line the player types during a Pager conversation into a page request, taking the
 * first number, prev or next found anywhere in the input, in any case. It returns itself every
 * time, so the conversation keeps asking until the exit sequence or the timeout ends it.
 */
package me.selvodex.quidditch.util.pager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selvodex.quidditch.util.Util;

import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;

public class PagerPrompt extends StringPrompt {

  private Pager pager;
  private static Pattern pattern = Pattern.compile("(\\d+)|(prev)|(next)", Pattern.CASE_INSENSITIVE);

  public PagerPrompt(Pager pager) {
    this.pager = pager;
  }

  @Override
  public Prompt acceptInput(ConversationContext context, String input) {
    Matcher m = pattern.matcher(input);
    // Input containing none of these is ignored and the prompt is shown again.
    if (m.find()) {
      int page = pager.getCurrentPage();
      if (m.group(1) != null) {
        // Values outside 1..maxPages are rejected by sendPage, a number too large for an int as
        // well.
        try {
          page = Integer.parseInt(m.group(1));
        } catch (NumberFormatException e) {
          page = Integer.MAX_VALUE;
        }
      } else if (m.group(2) != null) {
        // prev stops at page 1 and next stops at maxPages, so neither asks for an out-of-range
        // page.
        page = pager.getCurrentPage() > 1 ? pager.getCurrentPage() - 1 : 1;
      } else if (m.group(3) != null) {
        page = pager.getCurrentPage() >= pager.getMaxPages() ?
                pager.getMaxPages() : pager.getCurrentPage() + 1;
      }
      pager.sendPage(page);
    }
    return this;
  }

  @Override
  public String getPromptText(ConversationContext context) {
    return Util.color("&9===================");
  }
}
