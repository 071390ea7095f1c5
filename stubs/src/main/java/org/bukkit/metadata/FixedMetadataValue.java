// Stand-in for the Minecraft server API (not the real one): a metadata value that does not change.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** A metadata value fixed at creation. */
public class FixedMetadataValue extends MetadataValue {

    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        // The owning plug-in is dropped here, while Bukkit keeps it for getOwningPlugin.
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }
}
