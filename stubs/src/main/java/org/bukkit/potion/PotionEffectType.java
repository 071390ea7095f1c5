// Stand-in for the Minecraft server API (not the real one): the kinds of potion effects.
package org.bukkit.potion;

/** A kind of potion effect; only those the plug-in names. */
public class PotionEffectType {

    public static final PotionEffectType CONFUSION = new PotionEffectType("CONFUSION");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
