package me.selvodex.quidditch.datastorage;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.util.Util;

/**
 * This enum stores the current settings
 * They are updated when {@link Settings#reload()} is called.
 */
public enum Settings {
    /**
     * Each constant reads its value from config.yml when the enum class is first initialized; the
     * key is the same as the constant name.
     */
    ARENA_TEAM_MIN_PLAYERS("ARENA_TEAM_MIN_PLAYERS", Integer.class),
    BLUDGER_NUMBER("BLUDGER_NUMBER", Integer.class),
    GOAL_BLOCKS("GOAL_BLOCKS", Collection.class),
    JOIN_ARENA_USE_GUI("JOIN_ARENA_USE_GUI", Boolean.class),
    MAKE_GUI_CLOSABLE("MAKE_GUI_CLOSABLE", Boolean.class),
    PAGER_ENTRIES_PER_PAGE("PAGER_ENTRIES_PER_PAGE", Integer.class),
    POINTS_FOR_SCORE("POINTS_FOR_SCORE", Integer.class),
    POINTS_FOR_SNITCH_CATCH("POINTS_FOR_SNITCH_CATCH", Integer.class),
    QUAFFLE_FALLING_SPEED("QUAFFLE_FALLING_SPEED", Double.class),
    QUAFFLE_PROTECTION_PERIOD("QUAFFLE_PROTECTION_PERIOD", Integer.class),
    QUEUE_GAME_START_COUNTDOWN("QUEUE_GAME_START_COUNTDOWN", Integer.class),
    QUEUE_MAX_PLAYERS_PER_TEAM("QUEUE_MAX_PLAYERS_PER_TEAM", Integer.class),
    QUEUE_MIN_PLAYERS("QUEUE_MIN_PLAYERS", Integer.class);

    private Object value;
    private Class<?> clazz;

    Settings(Object value, Class<?> clazz) {
        this.value = value;
        this.clazz = clazz;
    }

    /**
     * The value is loaded with getValueFromFile, so a missing or wrong entry reports a panic
     * during class initialization and leaves the value null.
     */
    Settings(String key, Class<?> clazz) {
        this(getValueFromFile(key, clazz), clazz);
    }

    public boolean getAsBoolean() {
        if (clazz==Boolean.class || clazz==boolean.class) {
            // If loading failed, the value is null and unboxing throws a NullPointerException even
            // though clazz matches.
            return (Boolean) getValue();
        } else {
            Quidditch.panic("Enum name: " + name() + " can't be retrieved as a Boolean!"
                    + " Report this error please");
            return false;
        }
    }

    public int getAsInt() {
        if (clazz==Integer.class || clazz==int.class) {
            return (Integer) getValue();
        } else {
            Quidditch.panic("Enum name: " + name() + " can't be retrieved as an Integer!"
                    + " Report this error please");
            return -1;
        }
    }

    public double getAsDouble() {
        if (clazz==Double.class || clazz==double.class) {
            return (Double) getValue();
        } else {
            Quidditch.panic("Enum name: " + name() + " can't be retrieved as a Double!"
                    + " Report this error please");
            return -1;
        }
    }

    public List<String> getAsStringList() {
        // A list whose first entry is a String passes this check; later entries are not checked.
        if (isStringList(getValue())) {
            return (List<String>) getValue();
        } else {
            // A value that failed to load is null and named as such.
            Quidditch.panic("Enum name: " + name() + " is no String list, instead it is ("
                    + (getValue() == null ? null : getValue().getClass()) + " ). Please check your config.yml!");
            return Collections.emptyList();
        }
    }

    /**
     * Loads the value from the config.yml
     * Values for Integer, Double and Boolean are converted if needed.
     *
     * @param key the key to load
     * @param clazz the class it should be
     * @return the loaded value, or null if it is missing or can't be converted
     */
    public static Object getValueFromFile(String key, Class<?> clazz) {
        Object obj = Quidditch.getInstance().getConfig().get(key);
        if (obj == null) {
            Quidditch.panic("Enum name: " + key + " is no " + clazz.getName()
                    + ", instead it is (null)."
                    + " Please check your config.yml!");
            return null;
        }
        // Values that already have the requested type are returned as they are; only mismatches
        // are converted below.
        if (clazz.isAssignableFrom(obj.getClass())) {
            return obj;
        }
        // Only Integer, Double and Boolean are converted; any other class with a non-matching
        // value reaches the panic below.
        if (clazz == int.class || clazz == Integer.class) {
            obj = Util.getInt(obj);
        } else if (clazz == double.class || clazz == Double.class) {
            obj = Util.getDouble(obj);
        } else if (clazz == boolean.class || clazz == Boolean.class) {
            obj = Util.getBool(obj);
        }
        if (obj != null) {
            return obj;
        }
        // The config is read again here because obj may have been replaced by the result of a
        // failed conversion.
        Quidditch.panic("Enum name: " + key + " is no " + clazz.getName()
                + ", instead it is (" + Quidditch.getInstance().getConfig().get(key).getClass()
                + "). Please check your config.yml!");
        // obj is always null at this point.
        return obj;
    }

    public Object getValue() {
        return value;
    }

    /**
     * An object is a string list if:<br>
     * - it is a list<br>
     * - the list is not empty and has a String as the first entry.
     *
     * @param o The object to check
     * @return if the object satisfies the criteria
     */
    private static boolean isStringList(Object o) {
        // the list is not empty and has a String as the first entry
        if (o instanceof List) {
            List<?> listObj = (List<?>) o;
            return !listObj.isEmpty() && listObj.get(0) instanceof String;
        }

        return false;
    }

    /**
     * Loads the values from the file.
     */
    public static void reload() {
        for (Settings s : values()) {
            // Each constant is looked up by name(), which matches the key that the constructor
            // used.
            s.value = getValueFromFile(s.name(), s.clazz);
        }
    }
}
