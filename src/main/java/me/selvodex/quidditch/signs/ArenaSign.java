/*
 * Binds a sign block to an arena by name, renders the configured sign text onto it and stores
 * itself in Bukkit configuration. update fills each template line from GuiAndSigns.SIGN_TEXT
 * through replacePlaceholders. That method first swaps fixed brace tokens for live arena values,
 * then resolves one state chooser such as {WAITING:Join|STARTED:Running}, then one
 * {IF(cond):yes;no} clause whose condition is judged by isTrue. Equality and hashing use only the
 * block location, so a set holds one sign per block.
 */
package me.selvodex.quidditch.signs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.ArenaQueue;
import me.selvodex.quidditch.arena.ArenaTeams;
import me.selvodex.quidditch.datastorage.LocationSerializeable;
import me.selvodex.quidditch.datastorage.Settings;
import me.selvodex.quidditch.datastorage.language.GuiAndSigns;
import me.selvodex.quidditch.util.Util;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class ArenaSign implements ConfigurationSerializable {
	/**
	 * Set only in the constructor, to a block-aligned location, so it equals the location of the
	 * block that is clicked or broken.
	 */
	private Location signLoc;
	private String arenaName;
	/**
	 * Matches any text between braces; when none is left after the fixed tokens, the chooser and
	 * IF steps are skipped.
	 */
	private static Pattern hasPlaceholder = Pattern.compile("\\{.+\\}");
	/**
	 * Matches a brace group of WAITING:, STARTED: and STARTING: options separated by bars.
	 */
	private static Pattern choose = Pattern.compile("(\\{((WAITING:.+?)?\\|?(STARTED:.+?)?\\|?(STARTING:.+?)?\\|?)+\\})");
	/**
	 * Captures the whole clause, its condition, the text shown when true and the text shown when
	 * false.
	 */
	private static Pattern ifClause = Pattern.compile("(\\{IF\\((.+)\\):(.+);(.+)\\})");

	public ArenaSign(Location signLoc, String arenaName) {
		// Normalises to the block's own location, dropping fractional coordinates, so lookups by
		// Block.getLocation() match.
		this.signLoc = signLoc.getBlock().getLocation();
		this.arenaName = arenaName;
	}

	public ArenaSign(Map<String, Object> map) {
		// Rebuilds a sign from the "loc" and "arenaName" keys that serialize writes.
		this(((LocationSerializeable) map.get("loc")).toLocation(), (String) map.get("arenaName"));
	}

	public Location getSignLoc() {
		// Returns a copy so callers cannot move the stored location.
		return signLoc.clone();
	}

	public void update(int currentPlayers, ArenaQueue.QueueState state) {
		// Skips unloaded chunks so that updating a sign never loads one; the chunk is asked for by
		// its coordinates, as getting the Chunk itself would load it.
		if (!signLoc.getWorld().isChunkLoaded(signLoc.getBlockX() >> 4, signLoc.getBlockZ() >> 4)) {
			return;
		}
		// A block that is no sign any more, e.g. broken with its support, is skipped, so the other
		// signs of the arena are still updated.
		BlockState blockState = signLoc.getBlock().getState();
		if (!(blockState instanceof Sign)) {
			return;
		}
		Sign sign = (Sign) blockState;
		List<String> newLines = new ArrayList<>();
		for (String s : GuiAndSigns.SIGN_TEXT.getMessages()) {
			s = replacePlaceholders(s, currentPlayers, state);
			newLines.add(Util.color(s));
		}
		// Sets as many lines as the sign has, each from the rendered template line with the same
		// index.
		for (int i = 0; i < sign.getLines().length; i++) {
			sign.setLine(i, newLines.get(i));
		}
		// Without update() the new lines stay on the block-state snapshot and never reach the
		// world.
		sign.update();
	}

	private String replacePlaceholders(String input, int currentPlayers, ArenaQueue.QueueState state) {
		input = input.replace("{ARENANAME}",arenaName); 
		input = input.replace("{STATE}",state.toString());
		input = input.replace("{CURRENT_PLAYER_AMOUNT}", currentPlayers+"");
		input = input.replace("{MIN_PLAYER_AMOUNT}", Settings.QUEUE_MIN_PLAYERS.getAsInt()+"");
		// Shows the per-team maximum doubled, e.g. 5 per team gives 10.
		input = input.replace("{MAX_PLAYER_AMOUNT}", (Settings.QUEUE_MAX_PLAYERS_PER_TEAM.getAsInt()*2)+"");
		// The countdown is filled in only when the arena has a queue; otherwise the token stays in
		// the text.
		if(Quidditch.getArenaManager().getArena(arenaName).getQueue() != null)
			input = input.replace("{COUNTDOWN}", Quidditch.getArenaManager().getArena(arenaName).getQueue().getCountdown()+"");
		input = input.replace("{SCORE_TEAM_1}", Quidditch.getArenaManager().getArena(arenaName).getPoints(ArenaTeams.ArenaTeam.TEAM_1) + "");
		input = input.replace("{SCORE_TEAM_2}", Quidditch.getArenaManager().getArena(arenaName).getPoints(ArenaTeams.ArenaTeam.TEAM_2) + "");
		// Team names are filled in only when a school is assigned to that team.
		if(Quidditch.getArenaManager().getArena(arenaName).getSchoolByTeam(ArenaTeams.ArenaTeam.TEAM_1) != null)
			input = input.replace("{NAME_TEAM_1}",Quidditch.getArenaManager().getArena(arenaName).getSchoolByTeam(ArenaTeams.ArenaTeam.TEAM_1).toString());
		if(Quidditch.getArenaManager().getArena(arenaName).getSchoolByTeam(ArenaTeams.ArenaTeam.TEAM_2) != null)
			input = input.replace("{NAME_TEAM_2}",Quidditch.getArenaManager().getArena(arenaName).getSchoolByTeam(ArenaTeams.ArenaTeam.TEAM_2).toString());
		Matcher matcher = hasPlaceholder.matcher(input);
		if (!matcher.find()) {
			return input;
		}
		matcher = choose.matcher(input);
		// {IF( LOaded > 5 ):{SHOW TRUE};{SHOW FALSE}}
		if (matcher.find()) {
			if (matcher.group(1) != null) {
				String chooser = matcher.group(1);
				// For state STARTED and {WAITING:Join|STARTED:Running}, the text from STARTED on
				// holds no bar, so it is cut at the closing brace to STARTED:Running. Removing the
				// prefix gives Running, which replaces the whole group. If the state's name is
				// absent, the group stays.
				int startIndex = chooser.indexOf(state.name());
				if (startIndex != -1) {
					chooser = chooser.substring(startIndex);
					if (chooser.contains("|")) {
						chooser = chooser.substring(0, chooser.indexOf('|'));
					} else {
						chooser = chooser.substring(0, chooser.indexOf('}'));
					}
					chooser = chooser.replace(state.name() + ":", "");
					input = input.replace(matcher.group(1), chooser);
				}
			}
		}
		matcher = ifClause.matcher(input);
		if (matcher.find()) {
			if (matcher.group(2) != null && matcher.group(3) != null && matcher.group(4) != null) {
				String[] statementParts = matcher.group(2).trim().split("\\s"); // statementParts[0] = 100, statementParts[1] = <,
																				// statementParts[2] = 1000
				boolean statementResult = true;
				// A condition holding any logical operator is evaluated in two passes; otherwise
				// its first three tokens are compared directly.
				if (matcher.group(2).contains("||") || matcher.group(2).contains("|") || matcher.group(2).contains("&&")
						|| matcher.group(2).contains("&")) {
					boolean partResult = true;
					String expression = matcher.group(2);
					// For "5 > 3 && 2 < 1", removing "&&" shortens the text by 2, giving 1; no
					// bars or lone ampersands are left, and adding 1 gives 2 comparisons.
					int amountOfParts = (expression.length() - expression.replace("&&", "").length()) / 2
							+ (expression.length() - expression.replace("||", "").length()) / 2
							+ ((expression.replace("&&", "").length() - expression.replace("&&", "").replace("&", "").length()))
							+ ((expression.replace("||", "").length() - expression.replace("||", "").replace("|", "").length())) + 1;
					// equals amount of statments: Where one has a logical operator after it (--> && || &)
					String statementPartResults = "";
					String operatorPart = matcher.group(3);
					int i = 0;
					// Each comparison uses three tokens and is followed by one operator, so the
					// index moves by four. For example, 5 > 3 && 2 < 1 builds "true && false".
					for (int j = 0; j < amountOfParts; j++) {
						partResult = isTrue(statementParts[i], statementParts[i + 1], statementParts[i + 2]);
						if (j < amountOfParts - 1) {
							statementPartResults += partResult + " " + statementParts[i + 3] + " ";
						} else {
							statementPartResults += partResult;
						}
						i += 4;
					}
					// The results are re-split as "true && false || true" and folded from left to
					// right, each pair's result taking the place of the next operand.
					statementParts = statementPartResults.split("\\s");
					for (int i1 = 0; i1 < statementParts.length - 2; i1 += 2) {
						statementResult = isTrue(statementParts[i1], statementParts[i1 + 1], statementParts[i1 + 2]);
						statementParts[i1 + 2] = String.valueOf(statementResult);
					}
				} else {
					// A condition with no logical operator must be exactly "left operator right",
					// separated by whitespace.
					statementResult = isTrue(statementParts[0], statementParts[1], statementParts[2]);
				}
				String resultString;
				if (statementResult) {
					resultString = matcher.group(3);
				} else {
					resultString = matcher.group(4);
				}
				// The whole clause, braces included, is replaced by the chosen branch text.
				input = input.replace(matcher.group(1), resultString);
			}
		}
		return input;
	}

	/**
	 * Compares numerically when both sides parse as doubles, e.g. "10" >= "9.5" is true. Otherwise
	 * = and != compare trimmed text ignoring case, and the logical operators read both sides as
	 * booleans. Any operator not listed for the chosen mode gives false.
	 */
	private boolean isTrue(String firstPart, String operator, String secondPart) {
		operator = operator.trim();
		double leftSide = 0;
		double rightSide = 0;
		boolean areNumbers = true;
		try {
			leftSide = Double.parseDouble(firstPart);
			rightSide = Double.parseDouble(secondPart);
		} catch (NumberFormatException ex) {
			areNumbers = false;
		}
		if (areNumbers) {
			switch (operator) {
			case ">":
				return leftSide > rightSide;
			case "<":
				return leftSide < rightSide;
			case "=":
			case "==":
				return leftSide == rightSide;
			case "!=":
				return leftSide != rightSide;
			case ">=":
				return leftSide >= rightSide;
			case "<=":
				return leftSide <= rightSide;
			default:
				return false;
			}
		} else {
			switch (operator) {
			case "=":
			case "==":
				return firstPart.trim().equalsIgnoreCase(secondPart.trim());
			case "!=":
				return !firstPart.trim().equalsIgnoreCase(secondPart.trim());
			case "||":
			case "|":
				return Boolean.parseBoolean(firstPart) || Boolean.parseBoolean(secondPart);
			case "&&":
			case "&":
				return Boolean.parseBoolean(firstPart) && Boolean.parseBoolean(secondPart);
			default:
				return false;
			}
		}
	}

	/**
	 * Hashing and equality use only the location, so two signs at one block with different arena
	 * names count as the same.
	 */
	@Override
	public int hashCode() {
		return signLoc.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return signLoc.equals(((ArenaSign) obj).getSignLoc());
	}

	public String getArenaName() {
		return arenaName;
	}

	@Override
	public String toString() {
		return "[arenaName=" + arenaName + " ,location=" + signLoc + "]";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		// The location is wrapped in LocationSerializeable, which the map constructor unwraps with
		// toLocation.
		map.put("loc", new LocationSerializeable(signLoc));
		map.put("arenaName", arenaName);
		return map;
	}

}
