// Stand-in for the Minecraft server API (not the real one): a configuration stored as YAML (through SnakeYAML).
package org.bukkit.configuration.file;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Saving writes sections as maps and a ConfigurationSerializable as a map whose {@code ==} key names
 * its class, then its serialize() entries, converted recursively inside lists, sets and maps. Loading
 * turns such maps back into objects (inner values first), other maps into sections; lists stay lists
 * and sets stay sets. Keys of sections read back as strings.
 */
public class YamlConfiguration extends FileConfiguration {

    private static final String TYPE_KEY = ConfigurationSerialization.SERIALIZED_TYPE_KEY;

    /** Reads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) {
            return config;
        }
        try {
            config.load(file);
        } catch (Exception e) {
            report("Cannot load " + file + ": " + e.getMessage(), null);
            config.clear();
        }
        return config;
    }

    private static Yaml yaml() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setAllowUnicode(true);
        return new Yaml(new LoaderOptions(), dumper);
    }

    @Override
    public String saveToString() {
        Map<String, Object> root = toYaml(this);
        return root.isEmpty() ? "" : yaml().dump(root);
    }

    /**
     * @throws IllegalArgumentException (SnakeYAML's YAMLException) for text that is not YAML, and
     *         IllegalArgumentException when the top level is not a map
     */
    @Override
    public void loadFromString(String contents) {
        Object root = yaml().load(contents);
        clear();
        if (root == null) {
            return;
        }
        if (!(root instanceof Map)) {
            throw new IllegalArgumentException("The top level is not a map");
        }
        fill(this, (Map<?, ?>) root);
    }

    // ---- saving ----

    private static Map<String, Object> toYaml(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            map.put(entry.getKey(), toYaml(entry.getValue()));
        }
        return map;
    }

    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSection) {
            return toYaml((ConfigurationSection) value);
        }
        if (value instanceof ConfigurationSerializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(TYPE_KEY, value.getClass().getName());
            for (Map.Entry<String, Object> entry : ((ConfigurationSerializable) value).serialize().entrySet()) {
                map.put(entry.getKey(), toYaml(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(toYaml(entry.getKey()), toYaml(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Set) {
            Set<Object> set = new LinkedHashSet<>();
            for (Object element : (Set<?>) value) {
                set.add(toYaml(element));
            }
            return set;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(toYaml(element));
            }
            return list;
        }
        return value;
    }

    // ---- loading ----

    /** Puts the YAML map into the section: plain maps become sections, keys become strings. */
    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map && !((Map<?, ?>) value).containsKey(TYPE_KEY)) {
                fill(section.createSection(key), (Map<?, ?>) value);
            } else {
                Object loaded = fromYaml(value);
                if (loaded != null) {
                    section.set(key, loaded);
                }
            }
        }
    }

    /** Rebuilds stored objects, inner values first; plain maps stay maps here. */
    private static Object fromYaml(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), fromYaml(entry.getValue()));
            }
            Object type = map.get(TYPE_KEY);
            if (type == null) {
                return map;
            }
            Class<? extends ConfigurationSerializable> clazz = ConfigurationSerialization.getClassByName(type.toString());
            if (clazz == null) {
                return map; // not registered: stays a plain map (a section at the top level)
            }
            return deserialize(clazz, map);
        }
        if (value instanceof Set) {
            Set<Object> set = new LinkedHashSet<>();
            for (Object element : (Set<?>) value) {
                set.add(fromYaml(element));
            }
            return set;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(fromYaml(element));
            }
            return list;
        }
        return value;
    }

    /** Calls the class's public Map constructor; a failure is logged and gives null. */
    private static Object deserialize(Class<? extends ConfigurationSerializable> clazz, Map<Object, Object> map) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            args.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        try {
            // Only the Map constructor is tried; Bukkit first tries static deserialize and valueOf
            // methods.
            Constructor<? extends ConfigurationSerializable> constructor = clazz.getConstructor(Map.class);
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            report("Could not rebuild " + clazz.getName() + " from " + args, e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            report("Could not rebuild " + clazz.getName() + " from " + args, e);
        }
        return null;
    }

    private static void report(String message, Throwable thrown) {
        StandInServer server = StandInServer.get();
        if (server != null) {
            server.logError(message, thrown);
        } else {
            System.err.println(message);
            if (thrown != null) {
                thrown.printStackTrace();
            }
        }
    }
}
