// Stand-in for the Minecraft server API (not the real one): a thing in the world that can move and ride.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

/**
 * An entity: a running id (shared by all entities, players included), a UUID, a location and a
 * velocity (the getters give copies), one passenger and one vehicle, metadata and a custom name.
 */
public class Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private Entity passenger;
    private Entity vehicle;
    private boolean valid = true;
    private String customName;
    private boolean customNameVisible;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** A copy of the location. */
    public Location getLocation() {
        return location.clone();
    }

    /** A copy of the velocity (blocks per tick). */
    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /** Moves this entity (and its passenger) to the location; always succeeds. */
    public boolean teleport(Location to) {
        // Riders are carried along; Bukkit instead refuses, returning false, for an entity that
        // has a passenger.
        location = to.clone();
        carryPassengers();
        return true;
    }

    public Entity getPassenger() {
        return passenger;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Makes the entity ride this one, ejecting any old passenger; the entity leaves its old vehicle
     * first and moves to this entity's position. null just ejects.
     */
    public boolean setPassenger(Entity newPassenger) {
        if (newPassenger == this) {
            return false;
        }
        if (passenger != null && passenger != newPassenger) {
            eject();
        }
        if (newPassenger == null) {
            return true;
        }
        if (newPassenger.vehicle != null && newPassenger.vehicle != this) {
            newPassenger.vehicle.eject();
        }
        passenger = newPassenger;
        newPassenger.vehicle = this;
        carryPassengers();
        return true;
    }

    /** Drops the passenger; true if there was one. */
    public boolean eject() {
        if (passenger == null) {
            return false;
        }
        passenger.vehicle = null;
        passenger = null;
        return true;
    }

    /** Removes this entity from its world. */
    public void remove() {
        World world = getWorld();
        if (world != null) {
            world.removeEntity(this);
        } else {
            detachForRemoval();
        }
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The other entities of this world whose position lies within x, y and z of this one's (a box,
     * borders included).
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        World world = getWorld();
        if (world == null) {
            return list;
        }
        for (Entity e : world.getEntities()) {
            if (e == this) {
                continue;
            }
            Location l = e.location;
            // Only positions are compared; Bukkit tests the entities' bounding boxes grown by x, y
            // and z.
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                list.add(e);
            }
        }
        return list;
    }

    /** Sets the value under the key (replacing an older one). */
    public void setMetadata(String key, MetadataValue value) {
        // Every value under the key is replaced; Bukkit keeps one value for each owning plugin.
        List<MetadataValue> values = new ArrayList<>();
        values.add(value);
        metadata.put(key, values);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    /** The values under the key; an empty list if none. */
    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values == null ? new ArrayList<MetadataValue>() : new ArrayList<>(values);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /** Host side (World.tick): moves this entity by the vector. */
    public void moveBy(Vector v) {
        location.add(v);
    }

    /** Host side: puts the passenger (and its passengers) at this entity's position. */
    public void carryPassengers() {
        Entity rider = passenger;
        while (rider != null) {
            rider.location.setWorld(location.getWorld());
            rider.location.setX(location.getX());
            rider.location.setY(location.getY());
            rider.location.setZ(location.getZ());
            rider = rider.passenger;
        }
    }

    /** Host side (World.removeEntity): stops riding, drops the passenger, becomes invalid. */
    public void detachForRemoval() {
        if (vehicle != null) {
            vehicle.eject();
        }
        eject();
        valid = false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + entityId + ",type=" + type + "}";
    }
}
