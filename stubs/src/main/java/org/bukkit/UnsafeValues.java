// Stand-in for the Minecraft server API (not the real one): the internal-name material lookup.
package org.bukkit;

import java.util.Locale;

/** Lookups by Minecraft's internal names, e.g. "minecraft:wool". */
public class UnsafeValues {

    public UnsafeValues() {
    }

    /**
     * Strips the "minecraft:" namespace and looks the rest up like {@link Material#matchMaterial}.
     *
     * @return the material, or null if unknown
     */
    public Material getMaterialFromInternalName(String name) {
        if (name == null) {
            return null;
        }
        String rest = name.trim();
        if (rest.toLowerCase(Locale.ROOT).startsWith("minecraft:")) {
            rest = rest.substring("minecraft:".length());
        }
        return Material.matchMaterial(rest);
    }
}
