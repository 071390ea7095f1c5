package me.selvodex.quidditch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start and the help. */
class StartIT {

    @TempDir
    File dir;

    @Test
    void startWritesTheFilesRegistersTheCommandsAndLoadsTheSaves() {
        StandIn s = new StandIn(dir);
        String log = String.join("\n", s.server.getOutput());
        // Nine commands, matching the nine usages the help test looks for.
        assertTrue(log.contains("[Quidditch] Loaded 9 command(s)."), log);
        assertTrue(log.contains("[Quidditch] Successfully loaded 0 arena(s)."), log);
        assertTrue(log.contains("[Quidditch] Successfully loaded 0 sign(s)."), log);
        assertTrue(s.data("config.yml").isFile());
        s.run("quidditch");
        assertTrue(s.data("language.yml").isFile());
    }

    @Test
    void helpListsEveryCommandAndRefusalsAreAnswered() {
        StandIn s = new StandIn(dir);
        String help = s.run("quidditch");
        assertTrue(help.contains("========== Quidditch =========="), help);
        for (String usage : new String[] {"create", "delete <arena>", "info <arena>", "join <arena>", "leave",
                "list", "reload", "sign <create", "stop <arena>"}) {
            assertTrue(help.contains("/quidditch " + usage), usage);
        }
        assertTrue(help.contains("sets up a new arena"), help);
        // An unknown subcommand falls back to the help.
        assertTrue(s.run("quidditch nonsense").contains("========== Quidditch =========="));

        // Bob was never made an operator, so create is refused, yet the bare command still shows
        // him the help.
        assertTrue(s.run("@Bob /quidditch create").contains("[Bob] You may not use create."));
        assertTrue(s.run("@Bob /quidditch").contains("[Bob] ========== Quidditch =========="));
        assertTrue(s.run("quidditch leave").contains("Only a player can use leave."));
        // info from the console is not refused as player-only, unlike leave.
        assertFalse(s.run("quidditch info").contains("Only a player"));
    }
}
