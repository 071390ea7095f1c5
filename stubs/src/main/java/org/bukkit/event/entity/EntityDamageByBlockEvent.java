// Stand-in for the Minecraft server API (not the real one): an entity is hurt by a block.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity is damaged by a block (e.g. a cactus). */
public class EntityDamageByBlockEvent extends EntityDamageEvent {

    public EntityDamageByBlockEvent(Entity damagee, DamageCause cause) {
        super(damagee, cause);
    }
}
