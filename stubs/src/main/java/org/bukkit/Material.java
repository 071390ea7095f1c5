// Stand-in for the Minecraft server API (not the real one): the materials the plug-in and its yml files name.
package org.bukkit;

import java.util.Locale;

/**
 * Block and item kinds. Only the constants the plug-in code and its shipped config.yml and
 * language.yml name, plus the ground of the flat world.
 */
public enum Material {
    AIR(false),
    STONE(true),
    DIRT(true),
    SIGN_POST(false),
    WALL_SIGN(false),
    WOOL(true),
    GOLD_BLOCK(true),
    HAY_BLOCK(true),
    REDSTONE_BLOCK(true),
    LAPIS_BLOCK(true),
    EMERALD_BLOCK(true),
    GOLD_NUGGET(false),
    STICK(false),
    EMERALD(false),
    BANNER(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    /** Whether this is a solid block (air, signs and items are not). */
    public boolean isSolid() {
        return solid;
    }

    /**
     * Finds a material by name in any case; spaces and dashes count as underscores.
     *
     * @return the material, or null if there is none of that name
     */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String wanted = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        for (Material m : values()) {
            if (m.name().equals(wanted)) {
                return m;
            }
        }
        return null;
    }
}
