// Stand-in for the Minecraft server API (not the real one): the classes YAML files may rebuild.
package org.bukkit.configuration.serialization;

import java.util.HashMap;
import java.util.Map;

/** A static registry by full class name. */
public class ConfigurationSerialization {

    /** The map key that holds the class name of a stored object. */
    public static final String SERIALIZED_TYPE_KEY = "==";

    /** Readable without registration (it has a Map constructor). */
    private static final String VECTOR = "org.bukkit.util.Vector";

    private static final Map<String, Class<? extends ConfigurationSerializable>> CLASSES = new HashMap<>();

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        synchronized (CLASSES) {
            CLASSES.put(clazz.getName(), clazz);
        }
    }

    /** Host: the registered class of that full name (or Vector), else null. */
    public static Class<? extends ConfigurationSerializable> getClassByName(String name) {
        synchronized (CLASSES) {
            Class<? extends ConfigurationSerializable> clazz = CLASSES.get(name);
            if (clazz != null) {
                return clazz;
            }
        }
        // Bukkit registers more built-in classes; here only Vector is found unregistered.
        if (VECTOR.equals(name)) {
            try {
                return Class.forName(VECTOR).asSubclass(ConfigurationSerializable.class);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
