// Stand-in for the Minecraft server API (not the real one): someone a conversation can talk to.
package org.bukkit.conversations;

/** What a conversation talks to: it shows text and keeps its open conversation. */
public interface Conversable {

    /** Shows the text as it is. */
    void sendRawMessage(String message);

    /** Makes the conversation the open one; called by {@link Conversation#begin()}. */
    boolean beginConversation(Conversation conversation);

    /** Clears the open conversation if it is this one; called when it ends. */
    void abandonConversation(Conversation conversation);
}
