// Stand-in for the Minecraft server API (not the real one): a value a plug-in attaches to an entity.
package org.bukkit.metadata;

/** A value attached to an entity by a plug-in. */
public abstract class MetadataValue {

    public abstract Object value();

    /** The value as a long (a number, or text holding one; 0 otherwise). */
    public long asLong() {
        Object v = value();
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
