// Stand-in for the Minecraft server API (not the real one): told when a conversation ends.
package org.bukkit.conversations;

/** Called when a conversation ends, gracefully or not. */
public interface ConversationAbandonedListener {

    void conversationAbandoned(ConversationAbandonedEvent abandonedEvent);
}
