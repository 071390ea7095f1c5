// Stand-in for the Minecraft server API (not the real one): an armor stand (the snitch, its wings, the quaffle).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** An armor stand; its setters keep their values. */
public class ArmorStand extends Entity {

    private ItemStack helmet;
    private ItemStack itemInHand;
    private boolean visible = true;
    private boolean small;
    private boolean arms;
    private boolean gravity = true;
    private EulerAngle rightArmPose = new EulerAngle(0, 0, 0);

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, UUID.randomUUID(), location);
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        this.itemInHand = item;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public void setArms(boolean arms) {
        this.arms = arms;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setRightArmPose(EulerAngle pose) {
        this.rightArmPose = pose;
    }
}
