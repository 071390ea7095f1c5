// Stand-in for the Minecraft server API (not the real one): one question of a conversation.
package org.bukkit.conversations;

/** A question: its text, and what the answer leads to. */
public interface Prompt {

    String getPromptText(ConversationContext context);

    /** @return the next prompt, or null to end the conversation */
    Prompt acceptInput(ConversationContext context, String input);
}
