/*
 * Holds GUI item and sign texts as enum constants. Each constant loads its list of lines from the
 * language configuration exposed by Messages.getConfig() when the enum is first used. A line is
 * read by index, either as colored text or as a material spec that becomes an ItemStack. Since
 * reload() only rereads that configuration object, Messages.reload() must run first for file edits
 * to show up here.
 */
package me.selvodex.quidditch.datastorage.language;

import java.util.ArrayList;
import java.util.List;

import me.selvodex.quidditch.util.Util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum GuiAndSigns {

	BEATER_DESCRIPTION ("BEATER_DESCRIPTION"),
	BEATER_MATERIAL ("BEATER_MATERIAL"),
	BEATER_NAME ("BEATER_NAME"),
	CHASER_DESCRIPTION ("CHASER_DESCRIPTION"),
	CHASER_MATERIAL ("CHASER_MATERIAL"),
	CHASER_NAME ("CHASER_NAME"),
	GRYFFINDOR_DESCRIPTION ("GRYFFINDOR_DESCRIPTION"),
	GRYFFINDOR_MATERIAL ("GRYFFINDOR_MATERIAL"),
	GRYFFINDOR_NAME ("GRYFFINDOR_NAME"),
	HUFFLEPUFF_DESCRIPTION ("HUFFLEPUFF_DESCRIPTION"),
	HUFFLEPUFF_MATERIAL ("HUFFLEPUFF_MATERIAL"),
	HUFFLEPUFF_NAME ("HUFFLEPUFF_NAME"),
	KEEPER_DESCRIPTION ("KEEPER_DESCRIPTION"),
	KEEPER_MATERIAL ("KEEPER_MATERIAL"),
	KEEPER_NAME ("KEEPER_NAME"),
	RAVENCLAW_DESCRIPTION ("RAVENCLAW_DESCRIPTION"),
	RAVENCLAW_MATERIAL ("RAVENCLAW_MATERIAL"),
	RAVENCLAW_NAME ("RAVENCLAW_NAME"),
	REGISTER_DESCRIPTION ("REGISTER_DESCRIPTION"),
	REGISTER_MATERIAL ("REGISTER_MATERIAL"),
	REGISTER_NAME ("REGISTER_NAME"),
	REGISTER_NAME_SOMETHING_CHOSEN ("REGISTER_NAME_SOMETHING_CHOSEN"),
	SEEKER_DESCRIPTION ("SEEKER_DESCRIPTION"),
	SEEKER_MATERIAL ("SEEKER_MATERIAL"),
	SEEKER_NAME ("SEEKER_NAME"),
	SIGN_TEXT ("SIGN_TEXT"),
	SLYTHERIN_DESCRIPTION ("SLYTHERIN_DESCRIPTION"),
	SLYTHERIN_MATERIAL ("SLYTHERIN_MATERIAL"),
	SLYTHERIN_NAME ("SLYTHERIN_NAME"),
	TITLE ("TITLE"),
	
	;
	
	/**
	 * Replaced wholesale by reload(), so a caller still holding the list from getMessages() keeps
	 * the old lines.
	 */
	List<String> messages = new ArrayList<>();
	
	
	GuiAndSigns(List<String> messages) {
		this.messages.addAll(messages);
	}
	
	GuiAndSigns(String key) {
		this(getFromFile(key));
	}
	
	public String getString(int index) {
		// An index at or past the end yields a red "Not found!" line instead of throwing.
		return index >= messages.size()? Util.color("&c&lNot found!") : messages.get(index);
	}
	
	public List<String> getMessages() {
		return messages;
	}
	
	public ItemStack getAsItemStack(int index) {
		if (messages.size() <= index) return new ItemStack(Material.AIR);
		ItemStack itemStack;
		String entry = messages.get(index);
		
		// An entry such as "STONE:3" gives material STONE with data value 3, or data value 0 when
		// the part after the colon is not a number; the stack amount is 1.
		if (entry.contains(":")) {
			String[] splitted = entry.split(":");
			Material material = Util.getMaterialFromString(splitted[0]);
			short data = (short) (Util.getInt(splitted[1]) != null?Util.getInt(splitted[1]):0);
			itemStack = new ItemStack(material, 1, data);
		}
		else {
			itemStack = new ItemStack(Util.getMaterialFromString(entry));
		}
		return itemStack;
	}
	
	private static List<String> getFromFile(String key) {
		List<String> stringList = Messages.getConfig().getStringList(key);
		// A missing or empty key becomes a single red line naming the key, so the constant still
		// has one line to show.
		if (stringList.isEmpty()) {
			stringList.add("&c&lKey&6 " + key + " &c&lNot found!");
		}
		return Util.color(stringList);
	}
	
	
	public static void reload() {
		for (GuiAndSigns constant : GuiAndSigns.values()) {
			constant.messages = getFromFile(constant.name());
		}
	}
	
}
