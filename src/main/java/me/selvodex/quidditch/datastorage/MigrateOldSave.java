/*
 * Converts arenas saved in the legacy per-file layout under the data folder's "arenas" directory
 * into Arena objects and registers them with the arena manager. migrate first checks that the
 * directory exists. It then turns each .yml file into a sibling .valid copy whose Location type
 * tags name LocationSerializeable, so YamlConfiguration can deserialize them. From that copy it
 * reads corners, spawn points and goals to build Boundings, Entities, ArenaTeams and ArenaGoals.
 * Once the directory has been renamed to "oldArenas", needsMigration reports false on later runs.
 */
package me.selvodex.quidditch.datastorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import me.selvodex.quidditch.Quidditch;
import me.selvodex.quidditch.arena.Arena;
import me.selvodex.quidditch.arena.ArenaGoals;
import me.selvodex.quidditch.arena.ArenaTeams;
import me.selvodex.quidditch.arena.Boundings;
import me.selvodex.quidditch.arena.Entities;
import me.selvodex.quidditch.arena.Goal;
import me.selvodex.quidditch.entities.Bludger;
import me.selvodex.quidditch.entities.Quaffle;
import me.selvodex.quidditch.entities.Snitch;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Migrates arenas stored in the old "arenas" save directory.
 */
public class MigrateOldSave {
    /**
     * Resolved in the static initializer, so the plugin instance must exist before this class is
     * first used.
     */
    public static final File saveDir = new File(Quidditch.getInstance().getDataFolder()
            .getAbsolutePath()+File.separator+"arenas");

    /**
     * @return {@code true} if a migration is needed
     */
    public static boolean needsMigration() {
        return saveDir.exists();
    }

    /**
     * Creates a loadable copy of the file in the same directory.
     * Serialized {@code org.bukkit.Location} entries are rewritten to
     * {@link LocationSerializeable}, other "==:" type lines are dropped.
     *
     * @param f File to parse
     * @return The created .valid{YAML} File, or null if an error occurred
     */
    private static File rewriteAsValidYML(File f) {
        try(FileReader fileReader = new FileReader(f);
            BufferedReader reader = new BufferedReader(fileReader);
            FileWriter fileWriter = new FileWriter(new File(f.getAbsolutePath()
                    .replace(".yml", ".valid")));
            BufferedWriter writer = new BufferedWriter(fileWriter)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Type-tag lines are matched after trimming, so indented tags inside nested maps
                // are handled too.
                if (line.trim().startsWith("==:")) {
                    if (line.contains("org.bukkit.Location")) {
                        // For example "  ==: org.bukkit.Location" becomes "  ==:
                        // me.selvodex.quidditch.datastorage.LocationSerializeable", keeping its
                        // indent; YAML then builds LocationSerializeable objects, which the casts
                        // in migrate rely on.
                        line = line.replace("org.bukkit.Location",
                                "me.selvodex.quidditch.datastorage.LocationSerializeable");
                    } else {
                        // Any other tagged type loses its tag line, so its fields load as a plain
                        // map.
                        continue;
                    }
                }

                writer.write(line);
                writer.newLine();
            }
            // The try-with-resources closes and flushes the writer before the caller loads this
            // file; for example arena1.yml yields arena1.valid.
            return new File(f.getAbsolutePath().replace(".yml", ".valid"));
        } catch (IOException e) {
            Quidditch.getInstance().getLogger().log(Level.WARNING,
                    "Error migrating the saves: MigrateOldSave.rewriteAsValidYML()", e);
        }
        return null;
    }

    /**
     * Migrates all files in the arena directory.
     *
     * @return {@code true} if a migration was carried out
     */
    public static boolean migrate() {
        if (!needsMigration()) {
            return false;
        }

        for (File f : saveDir.listFiles()) {
            // Only .yml sources are migrated, so .valid copies lying in the directory are skipped.
            if (f.getAbsolutePath().endsWith(".yml")) {
                // Returns null when rewriting fails; that file is left unmigrated, with the
                // warning that rewriteAsValidYML logged.
                f = rewriteAsValidYML(f);
                if (f == null) {
                    continue;
                }
                YamlConfiguration config = YamlConfiguration.loadConfiguration(f);

                // The world of the first corner is used for every entity and for the bounds.
                Location cornerOne = ((LocationSerializeable)
                        config.get("ArenaLocation.0")).toLocation();
                Location cornerTwo = ((LocationSerializeable)
                        config.get("ArenaLocation.1")).toLocation();


                // create stuff from the config file
                Snitch snitch = new Snitch(0.9f, cornerOne.getWorld(), "&6&lSnitch",
                        ((LocationSerializeable) config.get("SnitchSpawnPoint")).toLocation());
                Quaffle quaffle = new Quaffle(1.5f, cornerOne.getWorld(), "&6&lQuaffle",
                        ((LocationSerializeable) config.get("QuaffleSpawnPoint")).toLocation());
                Bludger b1 = new Bludger(1f, cornerOne.getWorld(), "&6&lBludger",
                        ((LocationSerializeable) config.get("BludgerSpawnPoint.0")).toLocation());
                Bludger b2 = new Bludger(1f, cornerOne.getWorld(), "&6&lBludger",
                        ((LocationSerializeable) config.get("BludgerSpawnPoint.1")).toLocation());

                List<Goal> goalList = new ArrayList<>();
                // Teams are numbered 0 and 1 in the file; team + 1 + "" gives the lookup keys "1"
                // and "2".
                for (int team = 0; team < 2; team++) {
                    // The goal count is the number of direct keys under GoalDesc.0 and is applied
                    // to both teams; with keys 1, 2 and 3, each team reads goals 1 to 3, six goals
                    // in all.
                    for (int goalNumber = 1;
                         goalNumber <= config.getConfigurationSection("GoalDesc.0")
                                 .getKeys(false).size();
                         goalNumber++) {
                        Goal goal = new Goal(
                                ((LocationSerializeable) config.get("GoalPos." + team + ".Pos."
                                        + goalNumber)).toLocation(),
                                config.getInt("GoalDesc." + team + "." + goalNumber + ".radius"),
                                ArenaTeams.ArenaTeam.lookup(team + 1 + ""));

                        goalList.add(goal);
                    }
                }

                // creating the object the modern way:

                Boundings bounds = new Boundings(cornerOne.toVector(), cornerTwo.toVector(),
                        cornerOne.getWorld().getName());

                Entities entities = new Entities(snitch,
                        Arrays.asList(b1,b2),
                        quaffle);

                ArenaTeams teams = new ArenaTeams(((LocationSerializeable)
                        config.get("TeamSpawnPoint.0")).toLocation(),
                        ((LocationSerializeable) config.get("TeamSpawnPoint.1")).toLocation());

                ArenaGoals goals = new ArenaGoals(goalList);


                // The arena name comes from the "name" key of the copy.
                Arena arena = new Arena(config.getString("name"), entities, teams, bounds, goals);

                // Each arena is registered as soon as its file is parsed, so arenas from earlier
                // files stay added if a later file throws.
                Quidditch.getArenaManager().addArena(arena);
            }
        }

        // Runs whether or not each file migrated; <data folder>/arenas becomes <data
        // folder>/oldArenas.
        saveDir.renameTo(new File(saveDir.getAbsolutePath().replace("arenas", "oldArenas")));
        // true means only that the directory existed, not that every file was migrated.
        return true;
    }
}
