package me.selvodex.quidditch.arena;

public enum Schools {
	GRYFFINDOR, HUFFLEPUFF, RAVENCLAW, SLYTHERIN;

	/**
	 * For example "gryffindor" gives GRYFFINDOR; an unknown name gives null.
	 */
	public static Schools lookup(String string) {
		string = string.toUpperCase().replace(" ", "_");
		try {
			return Schools.valueOf(string);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		// GRYFFINDOR prints as "Gryffindor".
		return (name().charAt(0) + "")
				+ name().substring(1).toLowerCase();
	}
}
