// Stand-in for the Minecraft server API (not the real one): an entity is hurt by a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** An entity is damaged by a block (e.g. a cactus). */
public class EntityDamageByBlockEvent extends EntityDamageEvent {

    private final Block damager;

    public EntityDamageByBlockEvent(Block damager, Entity damagee, DamageCause cause) {
        super(damagee, cause);
        this.damager = damager;
    }

    public Block getDamager() {
        return damager;
    }
}
