package me.selvodex.quidditch.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.datastorage.language.SendMessages;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationAbandonedListener;

/**
 * A utility class for Quidditch
 */
public class Util {

  /**
   * Gets a default {@link ConversationAbandonedListener}
   *
   * @return a default {@link ConversationAbandonedListener}
   */
  public static ConversationAbandonedListener getDefaultConversationAbandonedListener() {
    // The listener only picks a message: an abandon that is not a graceful exit (escape sequence,
    // timeout or cancel) gets the cancelled-or-timed-out text, otherwise the finished text.
    return new ConversationAbandonedListener() {
      @Override
      public void conversationAbandoned(ConversationAbandonedEvent abandonedEvent) {
        if (!abandonedEvent.gracefulExit()) {
          SendMessages.sendConversationCancelledOrTimedOutMessage(
                  abandonedEvent.getContext().getForWhom());
        } else {
          SendMessages.sendConversationFinishedMessage(abandonedEvent.getContext().getForWhom());
        }
      }
    };
  }

  /**
   * Checks if the given String is a float
   *
   * @param s the String to check
   * @return True if it is a {@link Float}
   */
  public static boolean isFloat(String s) {
    try {
      // Float.parseFloat trims surrounding whitespace and also accepts forms such as "NaN",
      // "Infinity" and "1f", so those count as floats here; a null argument throws rather than
      // returning false.
      Float.parseFloat(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Returns a {@link Double}, parsing it if the object is a {@link String}.
   *
   * @param o the object to get it from
   * @return a {@link Double} or <b>null</b> if the object is neither a double nor a parseable
   * {@link String}.
   */
  public static Double getDouble(Object o) {
    // A null argument throws at getClass(). A primitive class never matches an object's runtime
    // class, so in practice only the instanceof test and the String branch can succeed; an Integer
    // such as 5 returns null rather than 5.0.
    if (o instanceof Double || o.getClass() == double.class) {
      return (double) o;
    } else if (o.getClass() == String.class) {
      try {
        return Double.valueOf((String) o);
      } catch (NumberFormatException e) {
        // ignore it
      }
    }
    return null;
  }

  /**
   * Returns a {@link Integer}, parsing it if the object is a {@link String}.
   *
   * @param o the object to get it from
   * @return a {@link Integer} or <b>null</b> if the object is neither an integer nor a parseable
   * {@link String}.
   */
  public static Integer getInt(Object o) {
    // Same rules as getDouble: null throws, and a Long or Double returns null instead of being
    // narrowed.
    if (o instanceof Integer || o.getClass() == int.class) {
      return (Integer) o;
    } else if (o.getClass() == String.class) {
      try {
        return Integer.valueOf((String) o);
      } catch (NumberFormatException e) {
        // ignore it
      }
    }
    return null;
  }

  /**
   * Gets a {@link Boolean} from the given object
   *
   * @param o the object
   * @return a {@link Boolean} or <b>null</b> if the object is not a boolean
   */
  public static Boolean getBool(Object o) {
    if (o instanceof Boolean || o.getClass() == boolean.class) {
      return (boolean) o;
    } else if (o.getClass() == String.class) {
      // Matching ignores case, so "YES" and "False" are accepted; any other string, including "no"
      // or "1", falls through to null.
      switch (((String) o).toLowerCase()) {
        case "true":
        case "yes":
          return true;
        case "false":
        case "wrong":
          return false;
      }
    }
    return null;
  }

  /**
   * Returns a {@link List} Representation of the given Array
   *
   * @param array the array to convert
   * @return the array as list
   */
  public static List<String> getAsStringList(Object[] array) {
    List<String> list = new ArrayList<>();

    // A null element becomes the four-character text "null" instead of being skipped, so the
    // result always has the array's length.
    for (Object o : array) {
      if (o == null) {
        list.add("null");
      } else {
        list.add(o.toString());
      }
    }

    return list;
  }

  /**
   * Returns a List of the Strings as Materials. Panics if one is not a valid Material, if
   * shouldPanic is true.
   *
   * @param materialStrings The List.
   * @param shouldPanic     if it should panic.
   * @return the List.
   */
  public static List<Material> getAsMaterialList(Collection<String> materialStrings,
      boolean shouldPanic) {
    List<Material> materials = new ArrayList<>();
    for (String s : materialStrings) {
      // AIR is the not-found marker of getMaterialFromString, so a name that really means AIR is
      // also treated as invalid here.
      Material mat = getMaterialFromString(s);
      if (mat == Material.AIR) {
        if (shouldPanic) {
          Quidditch.panic("A goal block material was not valid: " + s);
        }
        // One bad name discards every material parsed so far and returns an empty immutable list,
        // whether or not the plugin panicked.
        return Collections.emptyList();
      } else {
        materials.add(mat);
      }
    }
    return materials;
  }

  /**
   * Gets the list of Strings filtered by the neededBeginning and sorts it and returns it.
   *
   * @param neededBeginning The needed beginning.
   * @param options         The List to filter.
   * @return A filtered and sorted List.
   */
  public static List<String> getFilteredSortedList(String neededBeginning,
      Collection<String> options) {
    List<String> filtered = new ArrayList<>();

    for (String option : options) {
      // Both sides are lowercased, so matching ignores case; an empty prefix keeps every option.
      // The sort afterwards is case sensitive, so uppercase entries come before lowercase ones.
      if (option.toLowerCase().startsWith(neededBeginning.toLowerCase())) {
        filtered.add(option);
      }
    }

    Collections.sort(filtered);

    return filtered;
  }

  /**
   * Parses an {@link Integer}, or returns null if the string is not a valid integer
   *
   * @param line the string
   */
  public static Integer getInt(String line) {
    try {
      return Integer.valueOf(line);
    } catch (NumberFormatException nfe) {
      return null;
    }
  }

  /**
   * This checks the name, then the internal name. If the material could not be found, it is AIR
   *
   * @param materialString The String to search.
   */
  public static Material getMaterialFromString(String materialString) {
    // matchMaterial is tried first; the internal-name lookup is only a fallback.
    Material toReturn = Material.matchMaterial(materialString);
    if (toReturn == null) {
      toReturn = Bukkit.getUnsafe().getMaterialFromInternalName(materialString);
    }
    if (toReturn == null) {
      toReturn = Material.AIR;
    }
    return toReturn;
  }

  /**
   * Gets a truncated String of the one provided.
   *
   * @param maxLength the maximum length
   * @param string    the string
   */
  public static String getTruncatedString(int maxLength, String string) {
    // A negative maxLength makes substring throw; a maxLength equal to or above the length returns
    // the same string.
    if (string.length() <= maxLength) {
      return string;
    } else {
      return string.substring(0, maxLength);
    }
  }

  /**
   * Replaces a String in each element with the element of the also given list. The index is the pos
   * in the list.
   *
   * @param original   the list
   * @param toReplace  what to replace
   * @param replacment what to replace it with
   * @return the List to return.
   */
  public static List<String> replaceForAll(Collection<String> original, List<String> toReplace,
      List<String> replacment) {
    List<String> toReturn = new ArrayList<>();
    for (String string : original) {
      // Replacements are applied in list order on the already-changed string, so an earlier
      // replacement can create text a later one matches. The replacement list must be at least as
      // long as toReplace, or get(i) throws.
      for (int i = 0; i < toReplace.size(); i++) {
        string = string.replace(toReplace.get(i), replacment.get(i));
      }
      toReturn.add(string);
    }
    return toReturn;
  }

  /**
   * Colors the String
   *
   * @param str The String to color
   */
  public static String color(String str) {
    // Only '&' followed by a valid color or format code is translated; other '&' characters stay
    // as they are.
    return ChatColor.translateAlternateColorCodes('&', str);
  }

  /**
   * Colors a List
   *
   * @param toBecolored The List to color
   */
  public static List<String> color(Collection<String> toBecolored) {
    List<String> toReturn = new ArrayList<>();
    for (String entry : toBecolored) {
      toReturn.add(ChatColor.translateAlternateColorCodes('&', entry));
    }
    return toReturn;
  }
}
