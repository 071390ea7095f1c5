/*
 * Reloads the configuration file and the message, menu/sign and settings values on request from
 * any sender, then confirms with a message.
 */
package me.selvodex.quidditch.commands.commands;

import java.util.Arrays;
import java.util.Collection;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.commands.BaseCommand;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.GuiAndSigns;
import me.selvodex.quidditch.datastorage.language.Messages;
import me.selvodex.quidditch.datastorage.language.SendMessages;

import org.bukkit.command.CommandSender;

/**
 * Reloads the plugin configuration, then the message, GUI and settings values, so the settings are
 * read from the reloaded configuration.
 */
public class CommandReload extends BaseCommand {

  @Override
  public boolean execute(CommandSender sender, String[] args) {
    // The configuration is reloaded first so the three reload calls after it start from the fresh
    // file.
    Quidditch.getInstance().reloadConfig();
    Messages.reload();
    GuiAndSigns.reload();
    Settings.reload();

    SendMessages.sendReloadedFilesMessage(sender);
    return true;
  }

  @Override
  public String getKeywordRegex() {
    return "reload";
  }

  @Override
  public Collection<String> getTabCompletionChoices(int index) {
    // A single empty string is offered, so no argument is suggested.
    return Arrays.asList("");
  }

  @Override
  public boolean mustBePlayer() {
    return false;
  }

}
