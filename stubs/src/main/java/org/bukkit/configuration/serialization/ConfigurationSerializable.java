// Stand-in for the Minecraft server API (not the real one): an object that can be stored in a YAML file.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * Written as its serialize() map plus a {@code ==} key with the class name; read back through the
 * class's public {@code (Map<String, Object>)} constructor.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
