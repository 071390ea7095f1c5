package me.selvodex.quidditch.datastorage;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * A {@link Location} that can be stored in a save file. The world is kept by its name and looked
 * up again by {@link #toLocation()}; the keys are those of a saved Bukkit Location, so old saves
 * can be read.
 */
public class LocationSerializeable implements ConfigurationSerializable {

    private String world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public LocationSerializeable(Location location) {
        // The location must have a world. Only its name is kept, so a world with that name must
        // exist when the location is read back.
        this.world = location.getWorld().getName();
        this.x = location.getX();
        this.y = location.getY();
        this.z = location.getZ();
        this.yaw = location.getYaw();
        this.pitch = location.getPitch();
    }

    public LocationSerializeable(Map<String, Object> map) {
        this.world = (String) map.get("world");
        // YAML may load a whole number as an Integer, so each value is read through Number. A
        // missing key throws a NullPointerException.
        this.x = ((Number) map.get("x")).doubleValue();
        this.y = ((Number) map.get("y")).doubleValue();
        this.z = ((Number) map.get("z")).doubleValue();
        this.yaw = ((Number) map.get("yaw")).floatValue();
        this.pitch = ((Number) map.get("pitch")).floatValue();
    }

    /**
     * @return the Location in the world of that name
     */
    public Location toLocation() {
        // If no world of that name is loaded, Bukkit returns null, and the Location has no world.
        return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
    }

    @Override
    public Map<String, Object> serialize() {
        // These keys must stay the same as those read by the map constructor.
        Map<String, Object> map = new HashMap<>();
        map.put("world", world);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("yaw", yaw);
        map.put("pitch", pitch);
        return map;
    }
}
