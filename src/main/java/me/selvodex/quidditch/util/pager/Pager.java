/*
 * Shows a list of chat lines page by page to one player inside a Bukkit conversation. start builds
 * the conversation with a PagerPrompt as its prompt; the prompt reads what the player types and
 * calls sendPage back. Each page is preceded by a clickable tellraw bar whose entries run prev,
 * next, exit or a page number, the same inputs the prompt and the escape sequence accept. Page
 * contents come on demand from a PagerSupplierFunction subclass, numbered from 1.
 */
package me.selvodex.quidditch.util.pager;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.entity.Player;

/**
 * A Pager to display chat page wise
 */
public class Pager {

  private int maxPages;
  /**
   * Last page sent; 0 until the first sendPage, and unchanged by a rejected request.
   */
  private int currentPage;
  private PagerSupplierFunction pageSupplier;
  /**
   * Null until start is called, and sendPage and getPlayerId both rely on it.
   */
  private Player player;

  /**
   * The Constructor
   *
   * @param maxPages     the Maximum Pages
   * @param pageSupplier the PageSupplierFunction
   */
  public Pager(int maxPages, PagerSupplierFunction pageSupplier) {
    this.maxPages = maxPages;
    this.pageSupplier = pageSupplier;
  }

  /**
   * Start this pager
   *
   * @param forWhom thre player to send it to
   */
  public void start(Player forWhom) {
    this.player = forWhom;
    ConversationFactory fac = new ConversationFactory(Quidditch.getInstance());
    // Typing exit ends the conversation, the timeout is 20 seconds of inactivity, modality hides
    // other chat from the player, and no local echo keeps typed numbers from being repeated back.
    Conversation conv = fac.withEscapeSequence("exit").withModality(true)
            .withLocalEcho(false).withFirstPrompt(new PagerPrompt(this))
            .withTimeout(20).buildConversation(forWhom);
    conv.addConversationAbandonedListener(Util.getDefaultConversationAbandonedListener());
    conv.begin();
    // Page 1 is sent after begin, so it follows the prompt's separator line.
    sendPage(1);
  }

  /**
   * Sends the specified page
   *
   * @param page the page
   */
  public void sendPage(int page) {
    // Rejects for example 0 or maxPages + 1 with a message and leaves currentPage as it was.
    if (page > maxPages || page < 1) {
      player.sendRawMessage(Util.color("&cThe page number is out of range!"));
      return;
    }
    currentPage = page;
    sendPageChooser();
    sendMesages(pageSupplier.getPage(page));
  }

  private void sendPageChooser() {
    StringBuilder builder = new StringBuilder();
    builder.append("[\"\",");
    // prev
    builder.append(
            "{\"text\":\"Prev\",\"color\":\"dark_purple\",\"bold\":true,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"prev\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Goes to previous Page\"}]}}}");
    // Up to 10 pages every number is listed; above that only every fifth from 1, plus the last
    // page. For 23 pages the loop adds 1, 6, 11, 16, 21 and stops with i at 26; 26 - 5 = 21 is not
    // 23, so 23 is added. For 21 pages, 26 - 5 equals 21 and nothing extra is added.
    if (getMaxPages() <= 10) {
      for (int i = 1; i <= maxPages; i++) {
        builder.append(",").append(getSeperator(2)).append(",").append(getPage(i));
      }
    } else {
      int i;
      for (i = 1; i <= maxPages; i += 5) {
        builder.append(",").append(getSeperator(2)).append(",").append(getPage(i));
      }
      if (i - 5 != maxPages) {
        builder.append(",").append(getSeperator(2)).append(",").append(getPage(maxPages));
      }
    }

    // next
    builder.append(",").append(getSeperator(2)).append(",").append(
            "{\"text\":\"Next\",\"color\":\"dark_purple\",\"bold\":true,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"next\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Goes to the next page\"}]}}}");
    // exit
    builder.append(",").append(getSeperator(2)).append(",").append(
            "{\"text\":\"Exit\",\"color\":\"blue\",\"bold\":true,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"exit\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Exits the conversation\"}]}}}");

    builder.append("]");

    // The console runs tellraw with the player's UUID as target, so the JSON is shown as clickable
    // text.
    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
            "tellraw " + getPlayerId() + " " + builder.toString());
  }

  private String getPage(int page) {
    // Numbers below 10 are shown with a leading zero, so 7 appears as 07 while the click still
    // sends 7.
    String pageString = page >= 10 ? "" + page : "0" + page;
    return "{\"text\":\"" + pageString + "\",\"color\":\"dark_purple\",\"bold\":true,"
            + "\"clickEvent\":{\"action\":\"run_command\",\"value\":\"" + page + "\"},"
            + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Goes to page "
            + page + "\"}]}}}";
  }

  private String getSeperator(int width) {
    String spaces = "";
    for (int i = 0; i < width; i++) {
      spaces += " ";
    }
    return "{\"text\":\"" + spaces + "\",\"color\":\"none\",\"bold\":false}";
  }

  private void sendMesages(Collection<String> messages) {
    for (String message : messages) {
      player.sendRawMessage(message);
    }
  }

  /**
   * @return the maxPages
   */
  public int getMaxPages() {
    return maxPages;
  }

  /**
   * @return the currentPage
   */
  public int getCurrentPage() {
    return currentPage;
  }

  public UUID getPlayerId() {
    return player.getUniqueId();
  }

  /**
   * A Function to get a Page to display
   * <p>
   * Make your own and override the method
   */
  public static abstract class PagerSupplierFunction {

    /**
     * One inner list of lines per page; index 0 holds page 1.
     */
    protected List<List<String>> pages;

    /**
     * Creates the Pages
     */
    public abstract void createPages();

    /**
     * Gets the lines of the given page, creating the pages first if needed.
     */
    public List<String> getPage(int pageNumber) {
      // createPages must fill pages; it runs only on the first request.
      if (pages == null) {
        createPages();
      }
      return pages.get(pageNumber - 1);
    }
  }
}
