// Stand-in for the Minecraft server API (not the real one): a question-and-answer exchange with a player.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A conversation: begin() shows the first prompt and makes it the Conversable's open one; each
 * input then goes to the current prompt. The escape sequence or the timeout (no input for that
 * many seconds) abandon it; a prompt giving null ends it gracefully. Either way the open
 * conversation is cleared and the abandon listeners are called.
 */
public class Conversation {

    private final Plugin plugin;
    private final Conversable forWhom;
    private final Prompt firstPrompt;
    private final int timeoutSeconds;
    private final String escapeSequence;
    private final boolean modal;
    private final boolean localEcho;
    private final ConversationContext context;
    private final List<ConversationAbandonedListener> listeners = new ArrayList<>();
    private Prompt currentPrompt;
    private BukkitRunnable timeoutTask;
    private boolean started;
    private boolean ended;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt, int timeoutSeconds,
            String escapeSequence, boolean modal, boolean localEcho) {
        this.plugin = plugin;
        this.forWhom = forWhom;
        this.firstPrompt = firstPrompt;
        this.timeoutSeconds = timeoutSeconds;
        this.escapeSequence = escapeSequence;
        this.modal = modal;
        this.localEcho = localEcho;
        this.context = new ConversationContext(forWhom);
    }

    public void addConversationAbandonedListener(ConversationAbandonedListener listener) {
        listeners.add(listener);
    }

    public ConversationContext getContext() {
        return context;
    }

    /** Whether it has begun and not yet ended. */
    public boolean isActive() {
        return started && !ended;
    }

    /** Shows the first prompt and becomes the Conversable's open conversation. */
    public void begin() {
        if (started) {
            return;
        }
        started = true;
        // The result is ignored; in Bukkit, false means queued behind another conversation.
        forWhom.beginConversation(this);
        currentPrompt = firstPrompt;
        if (currentPrompt == null) {
            end(true);
            return;
        }
        // Every prompt waits for input here; Bukkit moves past prompts whose blocksForInput is
        // false.
        showPrompt();
        startTimeout();
    }

    /** One line of input from the Conversable. */
    public void acceptInput(String input) {
        if (!isActive()) {
            return;
        }
        stopTimeout();
        if (localEcho) {
            forWhom.sendRawMessage(input);
        }
        if (escapeSequence != null && input.trim().equalsIgnoreCase(escapeSequence.trim())) {
            end(false);
            return;
        }
        Prompt next = currentPrompt.acceptInput(context, input);
        if (ended) {
            return;
        }
        if (next == null) {
            end(true);
            return;
        }
        currentPrompt = next;
        showPrompt();
        startTimeout();
    }

    /** Ends the conversation, not gracefully. */
    public void abandon() {
        end(false);
    }

    private void showPrompt() {
        forWhom.sendRawMessage(currentPrompt.getPromptText(context));
    }

    private void startTimeout() {
        if (timeoutSeconds <= 0 || plugin == null) {
            return;
        }
        timeoutTask = new BukkitRunnable() {
            @Override
            public void run() {
                end(false);
            }
        };
        timeoutTask.runTaskLater(plugin, timeoutSeconds * 20L);
    }

    private void stopTimeout() {
        if (timeoutTask != null) {
            BukkitRunnable task = timeoutTask;
            timeoutTask = null;
            try {
                task.cancel();
            } catch (IllegalStateException ignored) {
                // already run or never scheduled
            }
        }
    }

    private void end(boolean graceful) {
        if (ended) {
            return;
        }
        ended = true;
        stopTimeout();
        forWhom.abandonConversation(this);
        ConversationAbandonedEvent event = new ConversationAbandonedEvent(this, graceful);
        for (ConversationAbandonedListener listener : new ArrayList<>(listeners)) {
            listener.conversationAbandoned(event);
        }
    }
}
