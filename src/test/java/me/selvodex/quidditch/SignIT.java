package me.selvodex.quidditch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Arena signs: create, delete, lookup, list, joining by a click, the rules of their text and their protection. */
class SignIT {

    /**
     * JUnit gives each test its own empty folder, so arenas and signs saved by one test never
     * reach another.
     */
    @TempDir
    File dir;

    /** Pitch with an arena sign at -20 64 0 made by the console, SIGN_TEXT as given, joins by command. */
    private StandIn pitchWithSign(String signText) throws IOException {
        // configure must run before new StandIn, because the constructor starts the server and
        // loads the jar; configure replaces the SIGN_TEXT key and any "- " list lines under it, so
        // the value is an inline YAML list of the four lines.
        StandIn.configure(dir, "language.yml", Collections.singletonMap("SIGN_TEXT", signText));
        // With the GUI off, the join lines in join pass role and team as arguments instead of
        // clicking through an inventory.
        StandIn.configure(dir, "config.yml", Collections.singletonMap("JOIN_ARENA_USE_GUI", "false"));
        StandIn s = new StandIn(dir);
        s.createArena("Pitch");
        s.run("setblock -20 64 0 SIGN_POST", "quidditch sign create Pitch -20 64 0 world");
        return s;
    }

    /** Harry (chaser, Gryffindor: team 1) and Draco (seeker, Slytherin) join: the countdown starts. */
    private static void join(StandIn s) {
        // Two players reach the minimum of 2 shown in the join message, which is what starts the
        // countdown.
        s.run("@Harry /quidditch join Pitch chaser gryffindor", "@Draco /quidditch join Pitch seeker slytherin");
    }

    @Test
    void signCommandsMakeLookUpCountAndClearSignsThatFollowTheQueue() {
        StandIn s = new StandIn(dir);
        s.createArena("Pitch");
        // Admin looks at -20 64 0, so the player forms of create and lookup without coordinates
        // act on that sign. The stone at -20 64 4 gives the non-sign answer, and the unknown arena
        // Nowhere leaves -20 64 6 a sign that belongs to no arena.
        String out = s.run("setblock -20 64 0 SIGN_POST", "setblock -20 64 2 SIGN_POST", "setblock -20 64 4 STONE",
                "setblock -20 64 6 SIGN_POST", "@Admin tp -17 64 0.5", "@Admin look -20 64 0",
                "@Admin /quidditch sign create Pitch", "quidditch sign create Pitch -20 64 2 world",
                "quidditch sign list Pitch", "@Admin /quidditch sign lookup", "quidditch sign lookup -20 64 4 world",
                "quidditch sign create Nowhere -20 64 6 world", "quidditch sign lookup -20 64 6 world");
        assertTrue(out.contains("[Admin] Sign created for Pitch. It has 1 sign(s) now."), out);
        assertTrue(out.contains("\nSign created for Pitch. It has 2 sign(s) now."), out);
        assertTrue(out.contains("\nThe arena Pitch has 2 sign(s)."), out);
        assertTrue(out.contains("[Admin] This sign of Pitch is at -20 64 0."), out);
        assertTrue(out.contains("\nThat is no sign but stone."), out);
        assertTrue(out.contains("\nThere is no arena named Nowhere."), out);
        assertTrue(out.contains("\nThe sign at -20 64 6 is no arena sign."), out);
        // The default SIGN_TEXT shows the queue as current/maximum: 0 of 14.
        assertEquals("[Quidditch] | Pitch | Join | 0/14", s.sign(-20, 64, 2));

        // Without the config change, joining by command opens an inventory that the three clicks
        // answer; the sign at -20 64 0 then moves from 0/14 to 1/14.
        s.run("@Harry /quidditch join Pitch", "@Harry click 3", "@Harry click 19", "@Harry click 13");
        assertEquals("[Quidditch] | Pitch | Join | 1/14", s.sign(-20, 64, 0));

        // The player form still acts on the sign Admin looks at, and "remove" is accepted as well
        // as "delete".
        out = s.run("@Admin /quidditch sign delete", "quidditch sign remove -20 64 2 world", "quidditch sign list Pitch");
        assertTrue(out.contains("[Admin] A sign of Pitch was deleted.\nA sign of Pitch was deleted."), out);
        assertTrue(out.contains("The arena Pitch has 0 sign(s)."), out);
        // A deleted sign is blanked rather than left with stale text.
        assertEquals(" |  |  | ", s.sign(-20, 64, 0));
        assertEquals(" |  |  | ", s.sign(-20, 64, 2));
    }

    @Test
    void clickingAnArenaSignJoinsItsArena() {
        StandIn s = new StandIn(dir);
        s.createArena("Pitch");
        s.run("setblock -20 64 0 SIGN_POST", "setblock -20 64 2 SIGN_POST", "quidditch sign create Pitch -20 64 0 world");
        // A click on a sign that was never registered opens nothing, so the later inventory click
        // fails.
        assertTrue(s.run("@Luna use -20 64 2", "@Luna click 5").contains("Luna has no open inventory"));

        String out = s.run("@Luna use -20 64 0", "@Luna click 5", "@Luna click 23", "@Luna click 13");
        assertTrue(out.contains("[Luna] Luna joined the queue (1/14, at least 2)."), out);
    }

    @Test
    void placeholdersAreFilledInAndFollowTheQueueAndTheScore() throws IOException {
        StandIn s = pitchWithSign("['{ARENANAME} {STATE}', '{CURRENT_PLAYER_AMOUNT}/{MIN_PLAYER_AMOUNT}/"
                + "{MAX_PLAYER_AMOUNT} {COUNTDOWN}', '{NAME_TEAM_1} {SCORE_TEAM_1}', '{NAME_TEAM_2} {SCORE_TEAM_2}']");
        // a second sign of Pitch whose block is no sign any more keeps no other sign from following
        s.run("setblock -20 64 2 SIGN_POST", "quidditch sign create Pitch -20 64 2 world", "setblock -20 64 2 STONE");
        join(s);
        // 21 ticks into the countdown the sign shows 9, so the sign is refreshed while the
        // countdown runs.
        s.tick(21);
        assertEquals("Pitch Starting | 2/2/14 9 | Gryffindor 0 | Slytherin 0", s.sign(-20, 64, 0));

        // Together with the 21 ticks above, this passes the 201 ticks after which stateChooser
        // sees Started.
        s.tick(200);
        Entity quaffle = null;
        // The loop keeps the last armor stand below y 68 and takes it to be the quaffle, which
        // createArena places at y 66 (the snitch is at 70).
        for (Entity e : s.server.getWorld().getEntities()) {
            if (e instanceof ArmorStand && e.getLocation().getY() < 68) {
                quaffle = e;
            }
        }
        // Harry takes the quaffle and throws it at the hay goal at 10 66 26 and up; 30 ticks later
        // team 1 has 10 points.
        s.run("@Harry hit " + quaffle.getEntityId(), "@Harry look 10 68 26", "@Harry use");
        s.tick(30);
        String sign = s.sign(-20, 64, 0);
        // Only the start and the end are compared, because the countdown field in between is not
        // fixed once the game has started.
        assertTrue(sign.startsWith("Pitch Started | 2/2/14 ") && sign.endsWith(" | Gryffindor 10 | Slytherin 0"), sign);
    }

    @Test
    void stateChooserShowsTheOptionOfTheStateOrStaysWithout() throws IOException {
        StandIn s = pitchWithSign("['{WAITING:wait|STARTING:soon|STARTED:on}', '{STARTED:on|WAITING:wait}', '', '']");
        assertEquals("wait | wait |  | ", s.sign(-20, 64, 0));
        join(s);
        assertEquals("soon | {STARTED:on|WAITING:wait} |  | ", s.sign(-20, 64, 0));
        // Stopping returns the arena to waiting, and both lines show "wait" again.
        s.run("quidditch stop Pitch");
        assertEquals("wait | wait |  | ", s.sign(-20, 64, 0));
        join(s);
        s.tick(201);
        assertEquals("on | on |  | ", s.sign(-20, 64, 0));
        s.run("quidditch stop Pitch");
        assertEquals("wait | wait |  | ", s.sign(-20, 64, 0));
    }

    @Test
    void ifClauseWithOneConditionComparesNumbersOrText() throws IOException {
        // Before the join 0 >= 2 is false, so the else branch shows "need 2"; after it 2 >= 2 is
        // true. The text around the clause ("x " and " y") is kept.
        StandIn s = pitchWithSign("['{IF({CURRENT_PLAYER_AMOUNT} >= {MIN_PLAYER_AMOUNT}):full;need {MIN_PLAYER_AMOUNT}}',"
                + " 'x {IF({STATE} != waiting):busy;free} y', '', '']");
        assertEquals("need 2 | x free y |  | ", s.sign(-20, 64, 0));
        join(s);
        assertEquals("full | x busy y |  | ", s.sign(-20, 64, 0));
    }

    @Test
    void ifClauseWithTwoOrThreeConditionsJoinsThemWithAndOrOrFromLeftToRight() throws IOException {
        StandIn s = pitchWithSign("['{IF({STATE} == Starting && {COUNTDOWN} < 10):soon;-}',"
                + " '{IF({CURRENT_PLAYER_AMOUNT} > 1 || {STATE} == Started):go;wait}',"
                + " '{IF({CURRENT_PLAYER_AMOUNT} > 0 && 1 == 1 && 2 == 2):all;not all}', '']");
        assertEquals("- | wait | not all | ", s.sign(-20, 64, 0));
        join(s);
        assertEquals("- | go | all | ", s.sign(-20, 64, 0));
        s.tick(21);
        assertEquals("soon | go | all | ", s.sign(-20, 64, 0));
    }

    @Test
    void arenaSignsCannotBeBrokenPushedPulledOrBlownUp() {
        StandIn s = new StandIn(dir);
        s.createArena("Pitch");
        s.run("setblock -20 64 0 SIGN_POST", "setblock -20 64 2 SIGN_POST", "quidditch sign create Pitch -20 64 0 world");
        World w = s.server.getWorld();
        Block sign = w.getBlockAt(-20, 64, 0);
        Block plain = w.getBlockAt(-20, 64, 2);

        assertTrue(s.run("@Bob break -20 64 0").contains("Bob may not break -20 64 0"));
        assertEquals(Material.SIGN_POST, sign.getType());

        // A push that would move the sign is cancelled as a whole.
        BlockPistonExtendEvent push = new BlockPistonExtendEvent(Arrays.asList(sign));
        s.server.callEvent(push);
        assertTrue(push.isCancelled());

        // a sticky piston two blocks north of the sign pulls it north, towards itself
        BlockPistonRetractEvent pull = new BlockPistonRetractEvent(w.getBlockAt(-20, 64, -2), BlockFace.NORTH);
        s.server.callEvent(pull);
        assertTrue(pull.isCancelled());

        // The explosion is not cancelled; only the arena sign is taken out of its block list, so
        // the plain sign would still be destroyed.
        EntityExplodeEvent explosion = new EntityExplodeEvent(Arrays.asList(sign, plain));
        s.server.callEvent(explosion);
        assertEquals(Arrays.asList(plain), explosion.blockList());
    }
}
