/*
 * Drives the admin side of the plugin through StandIn. StandIn runs commands and chat lines as the
 * console or as a named player ("@Name ..."), advances ticks and restarts, and returns the printed
 * output that each test searches. Settings are written with StandIn.configure before a StandIn is
 * built or started, or before a reload, so the plugin reads them when it loads them. Saves outlast
 * a restart, so loading is checked through the log of the restarted server and through later
 * command output.
 */
package me.selvodex.quidditch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save and load, migration, reload, a bad setting, and the admin commands create, info, list, delete, stop and
 * tab completion.
 */
class AdminIT {

    /**
     * JUnit gives each test a fresh directory, so arenas, signs and settings do not carry over
     * from one test to the next.
     */
    @TempDir
    File dir;

    /**
     * These are the corners that createArena gives "pitch", as info prints them. The centre
     * checked later is their midpoint, e.g. x = (-10 + 30) / 2 = 10 and y = (64 + 80) / 2 = 72.
     */
    private static final String CORNERS = "First corner:     -10.0, 64.0, -10.0\nSecond corner:    30.0, 80.0, 30.0";

    /** The arena "pitch", joins by command (JOIN_ARENA_USE_GUI false). */
    private StandIn pitchJoinedByCommand() throws IOException {
        // The setting is written before the StandIn is built, so the plugin reads it at start.
        // With the menu off, a join takes class and school on the command line.
        StandIn.configure(dir, "config.yml", Collections.singletonMap("JOIN_ARENA_USE_GUI", "false"));
        StandIn s = new StandIn(dir);
        s.createArena("pitch");
        return s;
    }

    @Test
    void arenasAndSignsAreSavedAndLoadedAndADeletedLastArenaStaysDeleted() {
        StandIn s = new StandIn(dir);
        s.createArena("pitch");
        // The block becomes a sign post first, so the sign command finds a sign at -20 64 0 to
        // bind to pitch in the world named "world".
        s.run("setblock -20 64 0 SIGN_POST", "quidditch sign create pitch -20 64 0 world");
        // The restart loads arena and sign from the save files, and the log of that start must
        // report one of each.
        s.restart();
        String log = String.join("\n", s.server.getOutput());
        assertTrue(log.contains("Successfully loaded 1 arena(s).") && log.contains("Successfully loaded 1 sign(s)."), log);
        assertTrue(s.run("quidditch info pitch").contains(CORNERS));
        // Deleting the only arena and restarting must list no arenas, so removing the last arena
        // has to reach the save as well.
        s.run("quidditch delete pitch");
        s.restart();
        assertTrue(s.run("quidditch list").contains("There are no arenas yet."));
    }

    @Test
    void stoppingWhileAQueueWaitsStillSaves() throws IOException {
        StandIn s = pitchJoinedByCommand();
        // Bob is still waiting in the queue when the server stops. The save must be written
        // anyway, because pitch is listed after the restart.
        assertTrue(s.run("@Bob /quidditch join pitch seeker gryffindor").contains("[Bob] Bob joined the queue"));
        s.restart();
        assertTrue(s.run("quidditch list").contains("pitch"));
    }

    @Test
    void oldArenasAreMigratedAtStart() throws IOException {
        // An old-format save goes into plugins/Quidditch/arenas. It holds Bukkit-serialised
        // locations for the corners, the spawn points and the goal positions, plus a radius for
        // each goal.
        File old = new File(dir, "plugins/Quidditch/arenas/old.yml");
        old.getParentFile().mkdirs();
        String text = "name: oldpitch\n"
            + "ArenaLocation:\n  0:\n" + location(4, "-20 64 -20") + "  1:\n" + location(4, "20 75 20")
            + "SnitchSpawnPoint:\n" + location(2, "0 70 0") + "QuaffleSpawnPoint:\n" + location(2, "0 66 0")
            + "BludgerSpawnPoint:\n  0:\n" + location(4, "5 66 5") + "  1:\n" + location(4, "-5 66 -5")
            + "TeamSpawnPoint:\n  0:\n" + location(4, "0 64 -15") + "  1:\n" + location(4, "0 64 15")
            + "GoalPos:\n  0:\n    Pos:\n      1:\n" + location(8, "0 68 -18")
            + "  1:\n    Pos:\n      1:\n" + location(8, "0 68 18")
            + "GoalDesc:\n  0:\n    1:\n      radius: 2\n  1:\n    1:\n      radius: 3\n";
        Files.write(old.toPath(), text.getBytes(StandardCharsets.UTF_8));

        // Building the StandIn starts the plugin. The plugin must report the old saves, load the
        // one arena, leave an oldArenas folder and remove the arenas folder.
        StandIn s = new StandIn(dir);
        String log = String.join("\n", s.server.getOutput());
        assertTrue(log.contains("OLD SAVES FOUND"), log);
        assertTrue(log.contains("Successfully loaded 1 arena(s)."), log);
        assertTrue(s.run("quidditch info oldpitch").contains("First corner:     -20.0, 64.0, -20.0"));
        assertTrue(new File(dir, "plugins/Quidditch/oldArenas").isDirectory());
        assertFalse(new File(dir, "plugins/Quidditch/arenas").exists());
    }

    /** A Location as the old saves wrote it, indented by that many spaces. */
    private static String location(int indent, String xyz) {
        // xyz holds x, y and z separated by single spaces. Fewer than three parts throw
        // ArrayIndexOutOfBoundsException.
        String[] c = xyz.split(" ");
        // "(?m)^(?=.)" matches the start of every non-empty line, so the final newline gets no
        // indent. The char array of NULs replaced by ' ' builds the run of spaces. E.g.
        // location(2, "0 70 0") gives "  ==: org.bukkit.Location", "  world: world", "  x: 0" and
        // so on.
        return ("==: org.bukkit.Location\nworld: world\nx: " + c[0] + "\ny: " + c[1] + "\nz: " + c[2]
            + "\npitch: 0.0\nyaw: 0.0\n").replaceAll("(?m)^(?=.)", new String(new char[indent]).replace('\0', ' '));
    }

    @Test
    void reloadAppliesChangedSettingsAndTextsAtOnce() throws IOException {
        StandIn s = new StandIn(dir);
        s.createArena("pitch");
        // With the menu on by default, a bare join opens the join menu. Its title is compared
        // after dropping the first two characters.
        s.run("@Bob /quidditch join pitch");
        assertEquals("Join pitch", s.player("Bob").getOpenInventory().getTitle().substring(2));
        s.run("@Bob close");
        // Both files change while the plugin runs, so only the reload command can bring the
        // changes in.
        StandIn.configure(dir, "config.yml", Collections.singletonMap("JOIN_ARENA_USE_GUI", "false"));
        StandIn.configure(dir, "language.yml", Collections.singletonMap("ARENA_NOT_FOUND", "'No arena {ARENANAME} here.'"));
        assertTrue(s.run("quidditch reload").contains("config.yml and language.yml were reloaded."));
        // The {ARENANAME} placeholder of the new text is filled with the name given.
        assertTrue(s.run("quidditch info nowhere").contains("No arena nowhere here."));
        // With the menu now off, a join without class and school gets the usage line instead of
        // the menu.
        assertTrue(s.run("@Bob /quidditch join pitch").contains("[Bob] /quidditch join <arena> [<class> <school>]"));
    }

    @Test
    void anUnknownGoalBlockMaterialDisablesThePlugin() throws IOException {
        StandIn s = new StandIn(dir);
        s.createArena("pitch");
        // The server stops before the setting changes and then starts again, so the bad material
        // is read at start.
        s.server.stop();
        StandIn.configure(dir, "config.yml", Collections.singletonMap("GOAL_BLOCKS", "[NOT_A_BLOCK]"));
        s.start();
        String log = String.join("\n", s.server.getOutput());
        assertTrue(log.contains("SEVERE: A goal block material was not valid: NOT_A_BLOCK"), log);
        assertTrue(log.contains("The plugin will be deactivated!"), log);
        // Once the plugin is disabled its command is gone, and the server answers as it does for
        // any unknown command.
        assertTrue(s.run("quidditch list").contains("Unknown command: quidditch"));
    }

    @Test
    void createSetsUpAnArenaThroughTheConversation() {
        StandIn s = new StandIn(dir);
        String out = s.createArena("pitch");
        assertTrue(out.contains("[Admin] The arena pitch was created."), out);
        assertTrue(out.contains("[Admin] Done."), out);
    }

    @Test
    void createAsksForAsManyBludgersAsTheSettingGives() throws IOException {
        // BLUDGER_NUMBER 1 has to limit the conversation to one bludger location. The answers
        // below give exactly one, and its prompt must appear exactly once.
        StandIn.configure(dir, "config.yml", Collections.singletonMap("BLUDGER_NUMBER", "1"));
        StandIn s = new StandIn(dir);
        // The Admin teleports to 9 70 9 before one "here" answer, so that location differs from
        // the others. The last answer, "solo", names the arena.
        String out = s.run("op Admin", "@Admin /quidditch create", "@Admin: here", "@Admin: 1", "@Admin: Snitch",
                "@Admin: here", "@Admin: 1", "@Admin: Quaffle", "@Admin: here", "@Admin: 1", "@Admin: Bludger",
                "@Admin: enough", "@Admin: here", "@Admin: here", "@Admin: here", "@Admin tp 9 70 9", "@Admin: here",
                "@Admin: solo");
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences even when one ends the output. E.g. "aXbX".split("X", -1) has 3
        // pieces, which means 2 occurrences.
        assertEquals(1, out.split("Please go to the Location you want the 1. Bludger", -1).length - 1, out);
        assertTrue(out.contains("[Admin] The arena solo was created."), out);
    }

    @Test
    void createAsksAgainForABadSpeedOrATakenNameAndCancelsOnExitOrTimeout() {
        StandIn s = new StandIn(dir);
        s.createArena("pitch");
        // The taken name is answered and asked for again, so the next chat line, "meadow",
        // finishes the same conversation.
        assertTrue(s.createArena("pitch").contains("[Admin] An arena named pitch already exists"));
        assertTrue(s.run("@Admin: meadow").contains("[Admin] The arena meadow was created."));

        String out = s.run("@Admin /quidditch create", "@Admin: here", "@Admin: fast");
        // "fast" is not accepted as a speed, so the Snitch speed prompt appears twice: once when
        // first asked and once when asked again.
        assertEquals(2, out.split("Please enter the speed of the Snitch", -1).length - 1, out);
        assertTrue(s.run("@Admin: exit").contains("[Admin] Cancelled."));
        s.run("@Admin /quidditch create");
        // 40 * 20 + 1 ticks are 40 seconds at 20 ticks per second plus one tick. The open
        // conversation must cancel within them.
        assertTrue(s.tick(40 * 20 + 1).contains("[Admin] Cancelled."));
        // After the cancel the line is ordinary chat, "<Admin> here", and is no longer taken as an
        // answer.
        assertTrue(s.run("@Admin: here").contains("<Admin> here"));
    }

    @Test
    void infoShowsCentreCornersAndStateOrReportsAnUnknownArena() {
        StandIn s = new StandIn(dir);
        s.createArena("pitch");
        String info = s.run("quidditch info pitch");
        // The centre is the midpoint of the corners, and a new arena with no queue or game reports
        // State Free.
        assertTrue(info.contains("Center:           10.0, 72.0, 10.0\n" + CORNERS + "\nState:            Free"), info);
        assertTrue(s.run("quidditch info nowhere").contains("There is no arena named nowhere."));
    }

    @Test
    void listGivesTheConsoleOneLineAndAPlayerPages() throws IOException {
        // With one entry per page, two arenas make two pages. The pager shows 01 and 02, and page
        // 3 is out of range.
        StandIn.configure(dir, "config.yml", Collections.singletonMap("PAGER_ENTRIES_PER_PAGE", "1"));
        StandIn s = new StandIn(dir);
        assertTrue(s.run("quidditch list").contains("There are no arenas yet."));
        s.createArena("pitch");
        s.createArena("meadow");
        String console = s.run("quidditch list");
        // The test does not fix the order of the names, so either order passes. The pager checks
        // below take their order from this line.
        assertTrue(console.equals("pitch, meadow") || console.equals("meadow, pitch"), console);

        String first = s.run("@Admin /quidditch list");
        assertTrue(first.contains("[Admin] Prev  01  02  Next  Exit"), first);
        String firstName = console.split(", ")[0];
        String secondName = console.split(", ")[1];
        assertTrue(first.endsWith("[Admin] " + firstName), first);
        assertTrue(s.run("@Admin: next").contains("[Admin] " + secondName));
        assertTrue(s.run("@Admin: 1").contains("[Admin] " + firstName));
        assertTrue(s.run("@Admin: 3").contains("The page number is out of range!"));
        assertTrue(s.run("@Admin: exit").contains("[Admin] Cancelled."));
    }

    @Test
    void deleteRemovesAnArenaAndEndsItsQueue() throws IOException {
        StandIn s = pitchJoinedByCommand();
        s.createArena("meadow");
        s.run("@Bob /quidditch join pitch seeker gryffindor");
        // "remove" deletes just as "delete" does, and Bob's queue in pitch ends with the arena, so
        // he can join meadow afterwards.
        assertTrue(s.run("quidditch remove pitch").contains("The arena pitch was deleted."));
        assertTrue(s.run("quidditch info pitch").contains("There is no arena named pitch."));
        // A second delete finds no arena and gives the same answer as info.
        assertTrue(s.run("quidditch delete pitch").contains("There is no arena named pitch."));
        assertTrue(s.run("@Bob /quidditch join meadow seeker gryffindor").contains("[Bob] Bob joined the queue"));
    }

    @Test
    void stopCancelsAQueueAndReportsAFreeArena() throws IOException {
        StandIn s = pitchJoinedByCommand();
        s.createArena("meadow");
        // Before anyone joins, stop reports that pitch has neither a queue nor a game.
        assertTrue(s.run("quidditch stop pitch").contains("The arena pitch has no queue and no game."));
        s.run("@Bob /quidditch join pitch seeker gryffindor", "@Carl /quidditch join pitch seeker slytherin");
        // Two players reach the minimum of 2, so within 20 ticks the countdown announces the
        // start.
        assertTrue(s.tick(20).contains("[Bob] The game starts in"));
        String out = s.run("quidditch stop pitch");
        assertTrue(out.contains("[Bob] The queue of pitch was cancelled."), out);
        assertTrue(out.contains("The queue of pitch was stopped."), out);
        // Fifteen seconds of ticks pass without a start announcement, so stop also ended the
        // countdown.
        String later = s.tick(20 * 15);
        assertFalse(later.contains("starts"), later);
        assertTrue(s.run("quidditch info pitch").contains("State:            Free"));
        // Once the queue is cancelled, Bob is back on the server's main scoreboard.
        assertSame(s.server.getScoreboardManager().getMainScoreboard(), s.player("Bob").getScoreboard());
        assertTrue(s.run("@Bob /quidditch join meadow seeker gryffindor").contains("[Bob] Bob joined the queue"));
    }

    @Test
    void tabCompletionOffersKeywordsArenasClassesSchoolsSignCommandsAndWorlds() throws IOException {
        StandIn s = pitchJoinedByCommand();
        // Completions come sorted and joined by ", " after "tab: ".
        assertTrue(s.run("@Admin tab /quidditch ")
            .contains("tab: create, delete, help, info, join, leave, list, reload, sign, stop"));
        assertTrue(s.run("@Admin tab /quidditch l").contains("tab: leave, list"));
        assertTrue(s.run("@Admin tab /quidditch info p").contains("tab: pitch"));
        // After the arena name the next argument offers the classes, and after the class it offers
        // the schools.
        assertTrue(s.run("@Admin tab /quidditch join pitch ").contains("tab: Beater, Chaser, Keeper, Seeker"));
        assertTrue(s.run("@Admin tab /quidditch join pitch seeker ")
            .contains("tab: Gryffindor, Hufflepuff, Ravenclaw, Slytherin"));
        assertTrue(s.run("@Admin tab /quidditch sign ").contains("tab: create, delete, list, lookup"));
        // After the coordinates, sign create offers world names, and the test world is named
        // "world".
        assertTrue(s.run("@Admin tab /quidditch sign create pitch 1 64 1 ").contains("tab: world"));
    }
}
