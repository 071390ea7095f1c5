package me.selvodex.quidditch.players;

public enum PlayingClass {
	BEATER, CHASER, KEEPER, SEEKER;
	public static PlayingClass lookup(String string) {
		// Accepts any case and spaces for underscores, e.g. "seeker" gives SEEKER; an unknown name
		// gives null.
		string = string.toUpperCase().replace(" ", "_");
		try {
			return valueOf(string);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	@Override
	public String toString() {
		// Displays a constant with only its first letter upper case, e.g. SEEKER as "Seeker".
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
