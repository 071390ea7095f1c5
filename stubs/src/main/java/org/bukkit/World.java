// Stand-in for the Minecraft server API (not the real one): one flat world with its blocks and entities.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

/**
 * A flat world: blocks below y 64 are DIRT, the rest AIR, unless changed. Changed blocks and sign
 * lines are kept per coordinate. Every tick each entity that rides nothing moves by its velocity
 * (no gravity, no drag); passengers stay with their vehicle.
 */
public class World {

    /** The first y that is AIR in the untouched world. */
    public static final int GROUND_LEVEL = 64;

    private final String name;
    private final Map<String, Material> changedBlocks = new HashMap<>();
    private final Map<String, String[]> signLines = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Chunks of the stand-in world are always loaded. */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return true;
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }

    /** Host side: the material at a coordinate. */
    public Material getTypeAt(int x, int y, int z) {
        Material changed = changedBlocks.get(key(x, y, z));
        if (changed != null) {
            return changed;
        }
        return y < GROUND_LEVEL ? Material.DIRT : Material.AIR;
    }

    /** Host side: changes a block; a block that stops being a sign loses its lines. */
    public void setTypeAt(int x, int y, int z, Material type) {
        changedBlocks.put(key(x, y, z), type);
        if (type != Material.SIGN_POST && type != Material.WALL_SIGN) {
            signLines.remove(key(x, y, z));
        }
    }

    /** Host side: a copy of the four sign lines stored at a coordinate (empty lines if none). */
    public String[] getSignLines(int x, int y, int z) {
        String[] lines = signLines.get(key(x, y, z));
        if (lines == null) {
            return new String[] {"", "", "", ""};
        }
        return Arrays.copyOf(lines, lines.length);
    }

    /** Host side: stores the four sign lines at a coordinate. */
    public void setSignLines(int x, int y, int z, String[] lines) {
        signLines.put(key(x, y, z), Arrays.copyOf(lines, lines.length));
    }

    /**
     * Spawns a slime or an armor stand at the location.
     *
     * @throws IllegalArgumentException for any other type
     */
    public Entity spawnEntity(Location location, EntityType type) {
        Location at = location.clone();
        at.setWorld(this);
        Entity entity;
        switch (type) {
            case SLIME:
                entity = new Slime(at);
                break;
            case ARMOR_STAND:
                entity = new ArmorStand(at);
                break;
            default:
                // Bukkit spawns any spawnable type; this stub only slimes and armor stands.
                throw new IllegalArgumentException("The stand-in cannot spawn " + type);
        }
        addEntity(entity);
        return entity;
    }

    /** A copy of the list of entities (players included). */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Host side: adds an entity (a spawned one or a player who logs in). */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    /**
     * Host side: takes an entity out of the world; it stops riding, drops its passenger and is no
     * longer valid.
     */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entity.detachForRemoval();
    }

    /** One tick of movement. */
    public void tick() {
        List<Entity> all = getEntities();
        for (Entity e : all) {
            if (e.getVehicle() != null) {
                continue;
            }
            Vector v = e.getVelocity();
            if (isFinite(v) && (v.getX() != 0 || v.getY() != 0 || v.getZ() != 0)) {
                e.moveBy(v);
            }
        }
        for (Entity e : all) {
            if (e.getVehicle() == null) {
                e.carryPassengers();
            }
        }
    }

    /**
     * Host side: writes the changed blocks and the sign lines to a YAML file, so a restarted server
     * finds the same blocks (e.g. the arena signs).
     */
    public void save(File file) throws IOException {
        Map<String, Object> blocks = new TreeMap<>();
        for (Map.Entry<String, Material> e : changedBlocks.entrySet()) {
            blocks.put(e.getKey(), e.getValue().name());
        }
        Map<String, Object> signs = new TreeMap<>();
        for (Map.Entry<String, String[]> e : signLines.entrySet()) {
            signs.put(e.getKey(), new ArrayList<>(Arrays.asList(e.getValue())));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("blocks", blocks);
        root.put("signs", signs);
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            new Yaml().dump(root, w);
        }
    }

    /** Host side: reads what {@link #save(File)} wrote; a missing file changes nothing. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException {
        if (!file.isFile()) {
            return;
        }
        Map<String, Object> root;
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            root = new Yaml().load(r);
        }
        if (root == null) {
            return;
        }
        Object blocks = root.get("blocks");
        if (blocks instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) blocks).entrySet()) {
                Material type = Material.matchMaterial(String.valueOf(e.getValue()));
                if (type != null) {
                    changedBlocks.put(String.valueOf(e.getKey()), type);
                }
            }
        }
        Object signs = root.get("signs");
        if (signs instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) signs).entrySet()) {
                String[] lines = {"", "", "", ""};
                List<Object> stored = (List<Object>) e.getValue();
                for (int i = 0; i < lines.length && stored != null && i < stored.size(); i++) {
                    lines[i] = stored.get(i) == null ? "" : String.valueOf(stored.get(i));
                }
                signLines.put(String.valueOf(e.getKey()), lines);
            }
        }
    }

    private static boolean isFinite(Vector v) {
        return !Double.isNaN(v.getX()) && !Double.isInfinite(v.getX())
                && !Double.isNaN(v.getY()) && !Double.isInfinite(v.getY())
                && !Double.isNaN(v.getZ()) && !Double.isInfinite(v.getZ());
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
