// Stand-in for the Minecraft server API (not the real one): builds conversations.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

/** Collects the settings of conversations and builds them. */
public class ConversationFactory {

    private final Plugin plugin;
    private int timeoutSeconds;
    private String escapeSequence;
    private Prompt firstPrompt;
    private boolean modal = true;
    private boolean localEcho = true;

    public ConversationFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Seconds without input before the conversation is abandoned (0: never). */
    public ConversationFactory withTimeout(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    /** Input that abandons the conversation (compared trimmed, ignoring case). */
    public ConversationFactory withEscapeSequence(String escapeSequence) {
        // A second call replaces the first here; in Bukkit each call adds one more escape
        // sequence.
        this.escapeSequence = escapeSequence;
        return this;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    /** Kept only; the stand-in delivers every message either way. */
    public ConversationFactory withModality(boolean modal) {
        this.modal = modal;
        return this;
    }

    /** Whether each input line is echoed to the player (default true). */
    public ConversationFactory withLocalEcho(boolean localEcho) {
        this.localEcho = localEcho;
        return this;
    }

    public Conversation buildConversation(Conversable forWhom) {
        return new Conversation(plugin, forWhom, firstPrompt, timeoutSeconds, escapeSequence, modal, localEcho);
    }
}
