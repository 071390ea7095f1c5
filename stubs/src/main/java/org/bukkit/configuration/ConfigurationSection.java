// Stand-in for the Minecraft server API (not the real one): a tree of values addressed by "."-separated paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keys are strings; a nested section is a value of this type. */
public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();

    /** The value at the path, or null. */
    public Object get(String path) {
        // An empty path gives null here; Bukkit returns the section itself.
        String[] keys = path.split("\\.", -1);
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof ConfigurationSection)) {
                return null;
            }
            section = (ConfigurationSection) child;
        }
        return section.map.get(keys[keys.length - 1]);
    }

    /** Sets the value at the path, making sections on the way; null removes it; a Map becomes a section. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = new ConfigurationSection();
                section.map.put(keys[i], child);
            }
            section = (ConfigurationSection) child;
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            section.map.remove(last);
        } else if (value instanceof Map) {
            section.map.put(last, sectionOf((Map<?, ?>) value));
        } else {
            section.map.put(last, value);
        }
    }

    private static ConfigurationSection sectionOf(Map<?, ?> values) {
        ConfigurationSection section = new ConfigurationSection();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                value = sectionOf((Map<?, ?>) value);
            }
            if (value != null) {
                section.map.put(String.valueOf(entry.getKey()), value);
            }
        }
        return section;
    }

    /** Makes an empty section at the path (replacing what was there) and returns it. */
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<String, Object>());
        return (ConfigurationSection) get(path);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** The value as text, or def if there is none. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    /** The value as an int; 0 if absent or not a number. */
    public int getInt(String path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Bukkit gives 0 for a string value; this stub parses it.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** A new, changeable list of the list's entries as strings; empty if absent. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element instanceof String || element instanceof Number || element instanceof Boolean
                        || element instanceof Character) {
                    result.add(String.valueOf(element));
                }
            }
        }
        return result;
    }

    /** The section at the path, or null. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** The keys in order; deep: also the paths inside nested sections. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    /** The values in order (nested sections as ConfigurationSection); deep: also everything inside them by path. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        collect("", deep, result);
        return result;
    }

    private void collect(String prefix, boolean deep, Map<String, Object> into) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            into.put(prefix + entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                ((ConfigurationSection) entry.getValue()).collect(prefix + entry.getKey() + ".", true, into);
            }
        }
    }

    /** Host: removes every key. */
    protected void clear() {
        map.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + map;
    }
}
