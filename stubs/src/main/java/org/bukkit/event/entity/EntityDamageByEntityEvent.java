// Stand-in for the Minecraft server API (not the real one): an entity is hit by another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity is damaged by another (e.g. a player's hit). */
public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause) {
        super(damagee, cause);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
