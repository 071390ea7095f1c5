// Stand-in for the Minecraft server API (not the real one): the shared data of one conversation.
package org.bukkit.conversations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Session data and the parties of one conversation. */
public class ConversationContext {

    private final Plugin plugin;
    private final Conversable forWhom;
    private final Map<Object, Object> sessionData = new HashMap<>();

    public ConversationContext(Plugin plugin, Conversable forWhom) {
        this.plugin = plugin;
        this.forWhom = forWhom;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Conversable getForWhom() {
        return forWhom;
    }

    public Object getSessionData(Object key) {
        return sessionData.get(key);
    }

    public void setSessionData(Object key, Object value) {
        sessionData.put(key, value);
    }
}
