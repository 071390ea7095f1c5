// Stand-in for the Minecraft server API (not the real one): the chat colors the plug-in names.
package org.bukkit;

/** Chat colors; toString gives the color code (taken from bungeecord-chat's ChatColor). */
public enum ChatColor {
    /**
     * Only DARK_RED here; Bukkit has every color.
     */
    DARK_RED(net.md_5.bungee.api.ChatColor.DARK_RED);

    private final net.md_5.bungee.api.ChatColor color;

    ChatColor(net.md_5.bungee.api.ChatColor color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return color.toString();
    }
}
