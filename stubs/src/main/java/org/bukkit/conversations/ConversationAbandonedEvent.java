// Stand-in for the Minecraft server API (not the real one): the end of a conversation.
package org.bukkit.conversations;

/** How a conversation ended. */
public class ConversationAbandonedEvent {

    private final Conversation conversation;
    private final boolean graceful;

    public ConversationAbandonedEvent(Conversation conversation, boolean graceful) {
        this.conversation = conversation;
        this.graceful = graceful;
    }

    /** True if the last prompt gave null; false for the escape sequence, a timeout or abandon(). */
    public boolean gracefulExit() {
        return graceful;
    }

    public ConversationContext getContext() {
        return conversation.getContext();
    }
}
