// Stand-in for the Minecraft server API (not the real one): an entity takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** An entity is damaged; cancelled, it takes none. */
public class EntityDamageEvent extends Event implements Cancellable {

    /** Why the entity is damaged. */
    public enum DamageCause {
        ENTITY_ATTACK,
        CONTACT,
        VOID
    }

    private final Entity entity;
    private final DamageCause cause;
    private boolean cancelled;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    /** The damaged entity. */
    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
