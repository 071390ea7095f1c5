// Stand-in for the Minecraft server API (not the real one): a prompt answered with free text.
package org.bukkit.conversations;

/** A prompt whose answer is any text. */
public abstract class StringPrompt implements Prompt {
}
