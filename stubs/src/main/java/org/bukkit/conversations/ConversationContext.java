// Stand-in for the Minecraft server API (not the real one): the shared data of one conversation.
package org.bukkit.conversations;

import java.util.HashMap;
import java.util.Map;

/** Session data and the parties of one conversation. */
public class ConversationContext {

    private final Conversable forWhom;
    private final Map<Object, Object> sessionData = new HashMap<>();

    public ConversationContext(Conversable forWhom) {
        this.forWhom = forWhom;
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
