// Stand-in for the Minecraft server API (not the real one): what a plug-in's plugin.yml declares.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

/** name, main, commands (with aliases) and permissions (with their default). */
public class PluginDescription {

    private final String name;
    private final String main;
    private final Map<String, List<String>> commands = new LinkedHashMap<>();
    /** node (lower case) to "true", "false", "op" or "not op" */
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    /** Reads plugin.yml; a missing name or main is an IllegalArgumentException. */
    public PluginDescription(InputStream pluginYml) {
        Object root = new Yaml(new LoaderOptions()).load(new InputStreamReader(pluginYml, StandardCharsets.UTF_8));
        if (!(root instanceof Map)) {
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) root;
        if (map.get("name") == null || map.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs name and main");
        }
        name = map.get("name").toString();
        main = map.get("main").toString();

        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                List<String> aliases = new ArrayList<>();
                if (entry.getValue() instanceof Map) {
                    Object value = ((Map<?, ?>) entry.getValue()).get("aliases");
                    if (value instanceof List) {
                        for (Object alias : (List<?>) value) {
                            aliases.add(String.valueOf(alias));
                        }
                    } else if (value != null) {
                        aliases.add(value.toString());
                    }
                }
                commands.put(String.valueOf(entry.getKey()), aliases);
            }
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("permissions")).entrySet()) {
                Object value = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("default") : null;
                permissionDefaults.put(String.valueOf(entry.getKey()).toLowerCase(Locale.ROOT), defaultOf(value));
            }
        }
    }

    private static String defaultOf(Object value) {
        if (value == null) {
            return "op";
        }
        String text = value.toString().toLowerCase(Locale.ROOT).trim();
        switch (text) {
            case "true":
            case "false":
            case "op":
                return text;
            case "not op":
            case "notop":
            case "!op":
                return "not op";
            default:
                return "op";
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    /** Command name to its aliases, in plugin.yml order. */
    public Map<String, List<String>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** The declared default of the node ("true", "false", "op", "not op"), or null if undeclared. */
    public String getPermissionDefault(String node) {
        return permissionDefaults.get(node.toLowerCase(Locale.ROOT));
    }
}
