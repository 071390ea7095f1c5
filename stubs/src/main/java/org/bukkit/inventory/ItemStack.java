// Stand-in for the Minecraft server API (not the real one): a stack of items.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Some items of one material, with a data value and a display name and lore. */
public class ItemStack {

    private final Material type;
    private final int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short data) {
        this.type = type;
        this.amount = amount;
        this.durability = data;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the item's meta; change it and give it back with {@link #setItemMeta}. */
    public ItemMeta getItemMeta() {
        // Never null in this stub, even for air, where Bukkit gives null.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ":" + durability : "")
                + (meta != null && meta.getDisplayName() != null ? ", " + meta.getDisplayName() : "") + "}";
    }
}
