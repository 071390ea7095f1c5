package me.selvodex.quidditch.arena;

public enum Schools {
	GRYFFINDOR, HUFFLEPUFF, RAVENCLAW, SLYTHERIN;

	/**
	 * For example "gryffindor" gives GRYFFINDOR. valueOf throws IllegalArgumentException for an
	 * unknown name.
	 */
	public static Schools lookup(String string) {
		string = string.toUpperCase().replace(" ", "_");
		return Schools.valueOf(string);
	}

	@Override
	public String toString() {
		// GRYFFINDOR prints as "Gryffindor".
		return (name().charAt(0) + "")
				+ name().substring(1).toLowerCase();
	}
}
