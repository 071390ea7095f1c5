package me.selvodex.quidditch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipFile;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

import standin.StandInServer;

/**
 * Test helper: the built plug-in jar loaded by the stand-in server in a folder of the test's own,
 * driven by console lines as the README's start command drives it.
 */
class StandIn {

    /**
     * Tests run against the packaged jar, so it must be built first; plugin.jar points elsewhere.
     */
    static final File JAR = new File(System.getProperty("plugin.jar", "target/Quidditch.jar"));

    final File folder;
    StandInServer server;

    StandIn(File folder) {
        this.folder = folder;
        start();
    }

    void start() {
        server = new StandInServer(folder);
        server.loadPlugin(JAR);
    }

    void restart() {
        // The folder is reused, so files the stopped server wrote are there for the new one.
        server.stop();
        start();
    }

    /** Runs console lines and gives what they printed, color codes stripped. */
    String run(String... lines) {
        // Only lines added after this count, so earlier output is never returned twice.
        int before = server.getOutput().size();
        for (String line : lines) {
            server.runConsoleLine(line);
        }
        List<String> output = server.getOutput();
        return String.join("\n", output.subList(before, output.size()));
    }

    /** Runs ticks and gives what was printed meanwhile. */
    String tick(int ticks) {
        int before = server.getOutput().size();
        server.tick(ticks);
        List<String> output = server.getOutput();
        return String.join("\n", output.subList(before, output.size()));
    }

    Player player(String name) {
        return server.getPlayerExact(name);
    }

    /** The four lines of the sign block at X Y Z, color codes stripped, joined by " | ". */
    String sign(int x, int y, int z) {
        String[] lines = ((Sign) server.getWorld().getBlockAt(x, y, z).getState()).getLines();
        // Drops each section sign with the code after it, e.g. "§4Join" gives "Join".
        return String.join(" | ", lines).replaceAll("\u00a7.", "");
    }

    File data(String name) {
        return new File(folder, "plugins/Quidditch/" + name);
    }

    /** Writes the jar's config.yml or language.yml into the data folder with some lines replaced. */
    static void configure(File folder, String file, Map<String, String> values) throws IOException {
        String text;
        try (ZipFile zip = new ZipFile(JAR); InputStream in = zip.getInputStream(zip.getEntry(file));
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\A" makes the whole entry one token; an empty entry throws NoSuchElementException,
            // and a missing entry throws before that.
            text = scanner.useDelimiter("\\A").next();
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            // The key line and its "- " list lines become one line, so a list value such as
            // SIGN_TEXT is replaced whole; key and value go in as regex and replacement unescaped.
            text = text.replaceAll("(?m)^" + e.getKey() + ":.*(\\n- .*)*", e.getKey() + ": " + e.getValue());
        }
        File target = new File(folder, "plugins/Quidditch/" + file);
        // The data folder does not exist before the first start.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Admin (an operator) sets up an arena through the create conversation: bounds -10 64 -10 to
     * 30 80 30, snitch at 10 70 10, quaffle at 10 66 10, bludgers at 0 66 28 and 20 66 28, team
     * spawns at 10 64 3 and 10 64 22, team 1's goal of radius 2 at the hay block 10 66 0, team 2's
     * goal of connected hay blocks (-1) at 10 66 26 and up.
     */
    String createArena(String name) {
        // Admin is made an operator first, since create is refused to others.
        return run("op Admin",
                "setblock 10 66 0 HAY_BLOCK",
                "setblock 10 66 26 HAY_BLOCK", "setblock 10 67 26 HAY_BLOCK", "setblock 10 68 26 HAY_BLOCK",
                "@Admin /quidditch create",
                "@Admin tp 10 70 10", "@Admin: here", "@Admin: 0.01", "@Admin: Snitch",
                "@Admin tp 10 66 10", "@Admin: here", "@Admin: 1", "@Admin: Quaffle",
                "@Admin tp 0 66 28", "@Admin: here", "@Admin: 0.01", "@Admin: Bludger1",
                "@Admin tp 20 66 28", "@Admin: here", "@Admin: 0.01", "@Admin: Bludger2",
                "@Admin tp 10 66 5", "@Admin look 10 66 0", "@Admin: here 2 team 1",
                "@Admin tp 10 66 20", "@Admin look 10 66 26", "@Admin: here -1 team 2", "@Admin: enough",
                "@Admin tp 10 64 3", "@Admin: here", "@Admin tp 10 64 22", "@Admin: here",
                "@Admin tp -10 64 -10", "@Admin: here", "@Admin tp 30 80 30", "@Admin: here",
                "@Admin: " + name, "@Admin tp 0.5 64 0.5");
    }
}
