/*
 * Plays whole games through StandIn. server() writes settings and creates the arena Pitch, play()
 * joins players by command and ticks past the countdown, and entity() finds the snitch, its wings,
 * the quaffle and the bludgers by their place in the world's entity list. Players act with chat
 * lines such as tp, hit, use, click and quit. The tests check the lines each player receives,
 * positions and velocities, and whether fired events end up cancelled. The quaffle's 1.5 s catch
 * lock is waited out with a real sleep.
 */
package me.selvodex.quidditch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Joining by command and by menu, the queue, the countdown, leaving, the game with its snitch, quaffle, goals and
 * bludgers, and its end, on the arena StandIn.createArena builds,
 * with the queue, goal, protection and end rules.
 */
class GameIT {

    /**
     * Each test gets a fresh directory, so its settings and arenas start from nothing.
     */
    @TempDir
    File dir;

    /** The arena "Pitch", joins by command, a countdown of 1 s, and these settings (name, value, ...). */
    private StandIn server(String... settings) throws IOException {
        // The defaults go in first and the given pairs after them, so a pair overrides a default,
        // e.g. "QUEUE_GAME_START_COUNTDOWN", "2" replaces the 1.
        Map<String, String> config = new HashMap<>();
        config.put("JOIN_ARENA_USE_GUI", "false");
        config.put("QUEUE_GAME_START_COUNTDOWN", "1");
        // Settings come as name, value pairs. An odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < settings.length; i += 2) {
            config.put(settings[i], settings[i + 1]);
        }
        StandIn.configure(dir, "config.yml", config);
        StandIn s = new StandIn(dir);
        s.createArena("Pitch");
        return s;
    }

    /** Each "NAME CLASS SCHOOL" joins Pitch by command; then the countdown runs out. */
    private static String play(StandIn s, String... joins) {
        for (String join : joins) {
            // Each join string splits on spaces into name, class and school, e.g. "Ann chaser
            // gryffindor" becomes "@Ann /quidditch join Pitch chaser gryffindor".
            String[] p = join.split(" ");
            s.run("@" + p[0] + " /quidditch join Pitch " + p[1] + " " + p[2]);
        }
        // 25 ticks outlast the 1-second countdown of 20 ticks, and the returned output holds the
        // start announcement.
        return s.tick(25);
    }

    /** The entities of a type in spawn order; the armor stands of a game: snitch, its two wings, quaffle. */
    private static Entity entity(StandIn s, EntityType type, int index) {
        // Entities are collected in the order getEntities gives them, which the tests take as
        // spawn order. An index past the end throws IndexOutOfBoundsException.
        List<Entity> list = new ArrayList<>();
        for (Entity e : s.server.getWorld().getEntities()) {
            if (e.getType() == type) {
                list.add(e);
            }
        }
        return list.get(index);
    }

    private static Entity quaffle(StandIn s) {
        // The quaffle is at index 3 because the snitch and its two wings are spawned before it.
        return entity(s, EntityType.ARMOR_STAND, 3);
    }

    private static String hit(StandIn s, String player, Entity e) {
        // The hit command names its target by entity id, not by name.
        return s.run("@" + player + " hit " + e.getEntityId());
    }

    private static void says(String output, String text) {
        assertTrue(output.contains(text), output);
    }

    private static double distance(Entity a, Entity b) {
        // The square root of distanceSquared; both locations must be in the same world.
        return Math.sqrt(a.getLocation().distanceSquared(b.getLocation()));
    }

    private static <E extends Event & Cancellable> boolean cancelled(StandIn s, E event) {
        // The event is fired through the server, so the plugin's listeners can cancel it. The flag
        // is read after every listener has run.
        s.server.callEvent(event);
        return event.isCancelled();
    }

    private static void assertAt(Player p, double x, double y, double z) {
        // The vectors must be exactly equal, and a failure is labelled with the player's name.
        assertEquals(new Vector(x, y, z), p.getLocation().toVector(), p.getName());
    }

    @Test
    void joinByCommandSetsTheSchoolTeamAndAnswersAnUnknownClassOrSchool() throws IOException {
        StandIn s = server();
        // Class and school match regardless of case, as "Seeker SLYTHERIN" shows. 14 is 7
        // positions per school (2 beaters, 3 chasers, 1 keeper, 1 seeker, as the queue test fills
        // them) times two playing schools.
        says(s.run("@Ann /quidditch join Pitch chaser gryffindor", "@Ben /quidditch join Pitch Seeker SLYTHERIN"),
                "[Ann] Ben joined the queue (2/14, at least 2).");
        // The joining player lands in a team named after the school, with the school as prefix and
        // the arena name as suffix.
        Team team = s.player("Ben").getScoreboard().getTeam("Slytherin");
        assertEquals("§2[Slytherin] ", team.getPrefix());
        assertEquals("§7 Pitch", team.getSuffix());
        assertTrue(team.getEntries().contains("Ben"));
        says(s.run("@Cid /quidditch join Pitch wizard gryffindor"),
                "[Cid] There is no class wizard. Classes: Beater, Chaser, Keeper, Seeker.");
        says(s.run("@Cid /quidditch join Pitch seeker durmstrang"), "[Cid] There is no school durmstrang.");
    }

    @Test
    void joinByMenuNeedsClassAndSchoolAndReopensForAThirdSchool() throws IOException {
        // The menu is on, and a 10 s countdown keeps the game from starting during the test.
        StandIn s = server("JOIN_ARENA_USE_GUI", "true", "QUEUE_GAME_START_COUNTDOWN", "10");
        s.run("@Ann /quidditch join Pitch");
        Inventory menu = s.player("Ann").getOpenInventory();
        List<Material> items = new ArrayList<>();
        // Slots 1, 3, 5 and 7 hold the class items, 13 the join button, and 19 to 25 the four
        // schools.
        for (int slot : new int[] {1, 3, 5, 7, 13, 19, 21, 23, 25}) {
            items.add(menu.getItem(slot).getType());
        }
        assertEquals(Arrays.asList(Material.STICK, Material.WOOL, Material.BANNER, Material.GOLD_NUGGET,
                Material.EMERALD, Material.REDSTONE_BLOCK, Material.GOLD_BLOCK, Material.LAPIS_BLOCK,
                Material.EMERALD_BLOCK), items);
        // Only a class has been chosen, so the join button refuses.
        says(s.run("@Ann click 3", "@Ann click 13"), "[Ann] Please choose a class and a school first.");
        says(s.run("@Ann click 19", "@Ann click 13"), "[Ann] Ann joined the queue");
        assertNull(s.player("Ann").getOpenInventory());

        s.run("@Eve /quidditch join Pitch");
        // Ann took slot 19 and Ben slot 25, so those two schools play in Pitch. Eve's choice of
        // slot 21, a third school, is then refused.
        s.run("@Ben /quidditch join Pitch", "@Ben click 3", "@Ben click 25", "@Ben click 13");
        says(s.run("@Eve click 1", "@Eve click 21", "@Eve click 13"),
                "[Eve] Hufflepuff does not play in Pitch. Please choose one of the playing schools.");
        assertNull(s.player("Eve").getOpenInventory());
        // After 20 ticks, one second, Eve's menu opens again without slot 21 and still offers the
        // two playing schools.
        s.tick(20);
        Inventory again = s.player("Eve").getOpenInventory();
        assertNotNull(again, "the menu opens again a second later");
        assertNull(again.getItem(21));
        assertNotNull(again.getItem(19));
        assertNotNull(again.getItem(25));
    }

    @Test
    void queueRefusesFullPositionsAFullSchoolASecondQueueAndARunningArena() throws IOException {
        StandIn s = server();
        s.createArena("Other");
        String[][] joins = {{"G1", "beater"}, {"G2", "beater"}, {"X", "beater", "All Beater positions"},
            {"G3", "chaser"}, {"G4", "chaser"}, {"G5", "chaser"}, {"X", "chaser", "All Chaser positions"},
            {"G6", "keeper"}, {"X", "keeper", "All Keeper positions"}, {"G7", "seeker"},
            {"X", "beater", "Gryffindor is full in Pitch."}};
        // Each row holds a player, a class and, for a refusal, the expected message. G1 to G7 fill
        // all seven Gryffindor positions. X's last try gets the full-school message even though
        // the beater positions are full too.
        for (String[] j : joins) {
            // A successful join is checked in G1's output, since every joiner's announcement
            // reaches G1 as well.
            says(s.run("@" + j[0] + " /quidditch join Pitch " + j[1] + " gryffindor"),
                    j.length > 2 ? "[X] " + j[2] : "[G1] " + j[0] + " joined the queue");
        }
        s.run("@S1 /quidditch join Pitch seeker slytherin");
        // Slytherin's single seeker position is already S1's.
        says(s.run("@X /quidditch join Pitch seeker slytherin"), "[X] All Seeker positions of your school");
        says(s.run("@S1 /quidditch join Pitch seeker slytherin"), "[S1] You are already in the queue of Pitch.");
        // A player queued in one arena cannot join another one.
        says(s.run("@S1 /quidditch join Other seeker slytherin"), "[S1] You are already in the arena Pitch.");
        // 25 ticks let the countdown run out, so the game is running when X tries again.
        s.tick(25);
        says(s.run("@X /quidditch join Pitch chaser slytherin"), "[X] A game is running in Pitch.");
    }

    @Test
    void countdownStopsBelowTheMinimumAndStartsTheGameWithTheBalls() throws IOException {
        StandIn s = server("QUEUE_GAME_START_COUNTDOWN", "2");
        s.run("@Ann /quidditch join Pitch chaser gryffindor", "@Ben /quidditch join Pitch chaser slytherin");
        // After one tick the countdown announces its full length, 2 seconds.
        says(s.tick(1), "[Ann] The game starts in 2 second(s).");
        // Ben leaving drops the queue to 1 of the 2 players needed.
        says(s.run("@Ben /quidditch leave"), "[Ann] Not enough players any more: 1/2. The countdown stops.");
        // 60 ticks, three seconds, pass without a start.
        assertFalse(s.tick(60).contains("The game starts"));
        s.run("@Ben /quidditch join Pitch chaser slytherin", "@Cid /quidditch join Pitch keeper gryffindor");
        // 45 ticks cover the 40-tick countdown.
        String out = s.tick(45);
        says(out, "[Cid] The game starts in 2 second(s).");
        says(out, "[Ben] The game starts now!");
        // Players spawn by school: Gryffindor at 10 64 3 and Slytherin at 10 64 22.
        assertAt(s.player("Ann"), 10, 64, 3);
        assertAt(s.player("Cid"), 10, 64, 3);
        assertAt(s.player("Ben"), 10, 64, 22);
        assertEquals("Snitch", entity(s, EntityType.ARMOR_STAND, 0).getCustomName());
        // Armor stands 1 and 2 are the snitch's wings, and each holds a gold nugget.
        for (int wing = 1; wing <= 2; wing++) {
            assertEquals(Material.GOLD_NUGGET,
                    ((ArmorStand) entity(s, EntityType.ARMOR_STAND, wing)).getItemInHand().getType());
        }
        assertEquals(Material.WOOL, ((ArmorStand) quaffle(s)).getHelmet().getType());
        // A distanceSquared below 1 means the second bludger is within one block of 20 66 28.
        assertTrue(entity(s, EntityType.SLIME, 1).getLocation()
                .distanceSquared(new Location(s.server.getWorld(), 20, 66, 28)) < 1, "the second bludger at its spawn");
    }

    @Test
    void leaveTakesAPlayerOutOfTheQueueOrTheGame() throws IOException {
        StandIn s = server();
        says(s.run("@Ann /quidditch leave"), "[Ann] You are in no queue and no game.");
        s.run("@Ann /quidditch join Pitch chaser gryffindor");
        says(s.run("@Ann /quidditch leave"), "[Ann] You left the queue of Pitch.");
        // Leaving the queue puts Ann back on the main scoreboard.
        assertSame(s.server.getScoreboardManager().getMainScoreboard(), s.player("Ann").getScoreboard());
        play(s, "Ann chaser gryffindor", "Ben chaser slytherin", "Cid keeper slytherin");
        String out = s.run("@Ben /quidditch leave");
        says(out, "[Ann] Ben left the game.");
        // Slytherin still has Cid after Ben leaves, so the game goes on and no end is announced.
        assertFalse(out.contains("ended"), out);
        says(s.run("@Ben /quidditch leave"), "[Ben] You are in no queue and no game.");
    }

    @Test
    void inTheGameBoundsDamageAndBlocksAreProtected() throws IOException {
        StandIn s = server();
        // The stone is placed before the game starts, so there is a block for Ann to try to break.
        s.run("setblock 5 64 5 STONE");
        play(s, "Ann chaser gryffindor", "Ben chaser slytherin");
        Player ann = s.player("Ann");
        World w = s.server.getWorld();
        // x 40 lies outside the corners' x range of -10 to 30, so the teleport is refused and Ann
        // stays at her spawn.
        says(s.run("@Ann tp 40 64 3"), "Ann stays put");
        assertAt(ann, 10, 64, 3);
        s.run("@Ann tp 30.5 64 3"); // in the highest block of the bounds
        assertAt(ann, 30.5, 64, 3);
        says(s.run("@Ann break 5 64 5"), "Ann may not break 5 64 5");
        assertEquals(Material.STONE, w.getTypeAt(5, 64, 5));
        says(s.run("@Ann place 6 64 6 STONE"), "Ann may not place at 6 64 6");
        Entity slime = entity(s, EntityType.SLIME, 0);
        // Damage from a bludger slime to a playing player is cancelled, and so is damage from
        // block contact.
        assertTrue(cancelled(s, new EntityDamageByEntityEvent(slime, ann, DamageCause.ENTITY_ATTACK)));
        assertTrue(cancelled(s, new EntityDamageByBlockEvent(ann, DamageCause.CONTACT)));
        // a push that moves a block inside the bounds, pistons outside pulling from them or not; an explosion inside
        List<org.bukkit.block.Block> inside = Arrays.asList(w.getBlockAt(10, 64, -10));
        // The pushed block at 10 64 -10 lies on the arena's edge at z -10.
        assertTrue(cancelled(s, new BlockPistonExtendEvent(inside)));
        // The piston at z -12, two blocks outside the edge, is cancelled. The one at z -14, four
        // blocks out, is left alone.
        assertTrue(cancelled(s, new BlockPistonRetractEvent(w.getBlockAt(10, 64, -12), BlockFace.NORTH)));
        assertFalse(cancelled(s, new BlockPistonRetractEvent(w.getBlockAt(10, 64, -14), BlockFace.NORTH)));
        // An explosion that takes a block inside the bounds is cancelled.
        assertTrue(cancelled(s, new EntityExplodeEvent(inside)));
    }

    @Test
    void snitchFleesAndASeekerCatchesItForTheSettingsPointsAndEndsTheGame() throws IOException {
        StandIn s = server("POINTS_FOR_SNITCH_CATCH", "70");
        // The sign is made and Ann is moved to 3 64 -3 before she joins, so the end can check that
        // she returns there.
        s.run("setblock 0 64 -5 SIGN_POST", "quidditch sign create Pitch 0 64 -5 world", "@Ann tp 3 64 -3");
        play(s, "Ann seeker gryffindor", "Ben chaser slytherin");
        // The third line of the sign, index 2, shows the arena's state.
        says(s.server.getWorld().getSignLines(0, 64, -5)[2], "Running");
        Entity snitch = entity(s, EntityType.ARMOR_STAND, 0);
        s.run("@Ben tp 10 67 10");
        // Ben stands at 10 67 10, and the snitch has to move more than 0.22 blocks further from
        // him within 20 ticks.
        double before = distance(snitch, s.player("Ben"));
        s.tick(20);
        assertTrue(distance(snitch, s.player("Ben")) > before + 0.22, "flees the player");
        // Ben is a chaser, so his hit catches nothing.
        assertFalse(hit(s, "Ben", snitch).contains("caught"));
        // Ann hits a wing, armor stand 1, and that counts as catching the snitch.
        String out = hit(s, "Ann", entity(s, EntityType.ARMOR_STAND, 1));
        says(out, "[Ben] Ann caught the snitch for Gryffindor against Slytherin: 70 points!");
        // The catch brings the 70 points from the setting, Slytherin has 0, and the game ends.
        says(out, "[Ben] Gryffindor won the game in Pitch: 70 : 0 against Slytherin.");
        assertFalse(snitch.isValid());
        // Ann goes back to where she stood before she joined.
        assertAt(s.player("Ann"), 3, 64, -3);
        assertSame(s.server.getScoreboardManager().getMainScoreboard(), s.player("Ben").getScoreboard());
        says(s.run("quidditch info Pitch"), "State:            Free");
        says(s.server.getWorld().getSignLines(0, 64, -5)[2], "Join");
    }

    @Test
    void quaffleIsCarriedByChasersAndThrownFasterByAKeeper() throws IOException, InterruptedException {
        StandIn s = server();
        play(s, "Ann chaser gryffindor", "Ben keeper slytherin", "Cid seeker gryffindor");
        Entity q = quaffle(s);
        // A seeker's hit leaves the quaffle free.
        hit(s, "Cid", q);
        assertNull(q.getVehicle());
        // Yaw 90 faces along -x, so the chaser's throw has an x velocity of exactly -1.
        s.run("@Ann tp 10.5 66.5 10 90 0");
        hit(s, "Ann", q);
        assertSame(s.player("Ann"), q.getVehicle());
        s.run("@Ann use");
        assertNull(q.getVehicle());
        assertEquals(-1, q.getVelocity().getX(), 1e-6);
        Thread.sleep(1600); // a thrown quaffle can't be caught for 1.5 s
        s.run("@Ben tp 10.5 66.5 12 0 0");
        hit(s, "Ben", q);
        s.run("@Ben use");
        // Yaw 0 faces +z, and the keeper's throw reaches 1.1 on z, faster than the chaser's 1.
        assertEquals(1.1, q.getVelocity().getZ(), 1e-6);
    }

    /** Ann (Gryffindor, team 1) takes the quaffle and faces team 2's goal at x 10, z 26 from z 20. */
    private static Entity annAimsAtTeamTwo(StandIn s, double y) {
        Entity q = quaffle(s);
        // Yaw 0 faces +z, toward the goal 6 blocks ahead at z 26, and the y given sets the height
        // of the throw.
        s.run("@Ann tp 10.5 " + y + " 20 0 0");
        hit(s, "Ann", q);
        return q;
    }

    @Test
    void goalsScoreWithinTheRadiusOrJoinedToTheCentre() throws IOException, InterruptedException {
        StandIn s = server();
        // in each throw's way first a hay block that is no part of the goal: 3 from the radius-2 centre, or not
        // joined to the centre; then one that is: 1 from the centre, or joined (the top of the -1 goal)
        s.run("setblock 13 66 0 HAY_BLOCK", "setblock 11 66 0 HAY_BLOCK", "setblock 10 68 23 HAY_BLOCK");
        play(s, "Ann chaser gryffindor", "Ben chaser slytherin");
        Entity q = annAimsAtTeamTwo(s, 68.5);
        s.run("@Ann use");
        // The quaffle takes more than 3 ticks to get past the hay at 10 68 23. The goal is scored
        // between tick 4 and tick 7.
        assertFalse(s.tick(3).contains("scored"));
        says(s.tick(4), "[Ben] Ann (Gryffindor) scored against Slytherin: 10 points.");
        // A quaffle that scores stops dead.
        assertEquals(0, q.getVelocity().length());
        Thread.sleep(1600);
        s.tick(70); // the protection period
        // At x 16.5 with yaw 90, Ben throws along -x toward the radius-2 goal centred at 10 66 0.
        // He passes first the hay at 13 66 0, 3 from the centre, then 11 66 0, 1 from it.
        s.run("@Ben tp 16.5 66.5 0 90 0");
        hit(s, "Ben", q);
        s.run("@Ben use");
        assertFalse(s.tick(3).contains("scored"));
        says(s.tick(3), "[Ann] Ben (Slytherin) scored against Gryffindor: 10 points.");
        // With one goal each, stopping the game reports a draw of 10 : 10.
        says(s.run("quidditch stop Pitch"), "ended in a draw: Gryffindor 10 : 10 Slytherin.");
    }

    @Test
    void ofTwoEquallyNearGoalBlocksBothAreFollowedAndTheQuaffleLandsOnTheNearestFreeSpot() throws IOException {
        StandIn s = server();
        // 10 70 23 is joined to the -1 goal only through the second of 9 70 24 and 11 70 24, both 21 from its centre;
        // on the stone, 10 66 22 is the one free spot 4 from the centre
        s.run("setblock 10 70 23 HAY_BLOCK", "setblock 9 70 24 HAY_BLOCK", "setblock 11 70 24 HAY_BLOCK",
                "setblock 11 69 25 HAY_BLOCK", "setblock 10 65 22 STONE");
        play(s, "Ann chaser gryffindor", "Ben chaser slytherin");
        Entity q = annAimsAtTeamTwo(s, 70.5);
        s.run("@Ann use");
        says(s.tick(7), "[Ben] Ann (Gryffindor) scored against Slytherin: 10 points.");
        // 10.5 66.5 22.5 is the middle of block 10 66 22, resting on the stone at 10 65 22.
        assertEquals(new Vector(10.5, 66.5, 22.5), q.getLocation().toVector());
    }

    @Test
    void ownGoalIsAnsweredAndScoresNothing() throws IOException {
        StandIn s = server();
        play(s, "Ann chaser gryffindor", "Ben chaser slytherin");
        // At z 6 with yaw 180, Ann faces -z, toward Gryffindor's own goal near z 0.
        s.run("@Ann tp 10.5 66.5 6 180 0");
        hit(s, "Ann", quaffle(s));
        s.run("@Ann use");
        String out = s.tick(8);
        says(out, "[Ann] That is your own goal!");
        assertFalse(out.contains("scored"), out);
        says(s.run("quidditch stop Pitch"), "ended in a draw: Gryffindor 0 : 0 Slytherin.");
    }

    @Test
    void afterAGoalOnlyAKeeperMayTakeTheQuaffle() throws IOException, InterruptedException {
        StandIn s = server();
        play(s, "Ann chaser gryffindor", "Ben chaser slytherin", "Dan keeper slytherin");
        Entity q = annAimsAtTeamTwo(s, 66.5);
        s.run("@Ann use");
        says(s.tick(7), "scored");
        Thread.sleep(1600);
        // Ben is a chaser and is refused. Dan, a keeper, may take the quaffle.
        says(hit(s, "Ben", q), "[Ben] After a goal only a keeper may take the quaffle.");
        assertNull(q.getVehicle());
        hit(s, "Dan", q);
        assertSame(s.player("Dan"), q.getVehicle());
    }

    @Test
    void bludgerChasesLatchesOnAndABeaterKnocksItOffAndWithNoOneToChaseStaysQuiet() throws IOException {
        // A team minimum of 0 keeps the game running after both players leave.
        StandIn s = server("ARENA_TEAM_MIN_PLAYERS", "0");
        play(s, "Ann chaser gryffindor", "Ben beater slytherin");
        Entity bludger = entity(s, EntityType.SLIME, 0);
        double before = distance(bludger, s.player("Ben"));
        s.tick(10);
        // The bludger has to close in on Ben by more than 0.09 blocks within 10 ticks.
        assertTrue(distance(bludger, s.player("Ben")) < before - 0.09, "chases the nearest player");
        s.run("@Ann tp 1 66 27");
        s.tick(2);
        // Within 2 ticks of Ann arriving at 1 66 27, the bludger rides on her and she gets nausea
        // (CONFUSION).
        assertSame(s.player("Ann"), bludger.getVehicle());
        assertTrue(s.player("Ann").getActivePotionEffects().stream()
                .anyMatch(e -> e.getType() == PotionEffectType.CONFUSION));
        hit(s, "Ann", bludger);
        // Ann is a chaser, so her hit does not knock the bludger off.
        assertSame(s.player("Ann"), bludger.getVehicle());
        s.run("@Ben tp 3 66 27 90 0");
        hit(s, "Ben", bludger);
        // Ben is a beater facing -x (yaw 90), so his hit frees Ann. A tick later the bludger moves
        // straight along -x.
        assertNull(bludger.getVehicle());
        s.tick(1);
        assertEquals(-1, bludger.getVelocity().normalize().getX(), 1e-6);
        // with a team minimum of 0 the game goes on when both have left
        s.run("@Ann /quidditch leave", "@Ben /quidditch leave");
        String out = s.tick(2);
        // The output holds no exception while the bludger has no player left to chase.
        assertFalse(out.contains("exception"), out);
    }

    @Test
    void aSecondGameInTheSameArenaStartsAtZeroWithAFreeQuaffleAndItsSnitchCanBeCaught() throws IOException {
        StandIn s = server();
        play(s, "Ann chaser gryffindor", "Ben seeker slytherin");
        annAimsAtTeamTwo(s, 66.5);
        s.run("@Ann use");
        says(s.tick(7), "scored");
        // Ann's goal gives 10 and Ben's catch gives 150, ending the first game 150 : 10.
        says(hit(s, "Ben", entity(s, EntityType.ARMOR_STAND, 0)), "Slytherin won the game in Pitch: 150 : 10");
        // The second game starts at 0 : 0 with the quaffle free for a chaser, even though the
        // first game ended right after a goal, when only a keeper could take it.
        says(play(s, "Ann chaser gryffindor", "Ben seeker slytherin"), "[Ann] The game starts now!");
        Entity q = quaffle(s);
        hit(s, "Ann", q);
        assertSame(s.player("Ann"), q.getVehicle());
        says(hit(s, "Ben", entity(s, EntityType.ARMOR_STAND, 0)),
                "[Ann] Slytherin won the game in Pitch: 150 : 0 against Gryffindor.");
    }

    @Test
    void gameEndsWhenATeamFallsBelowItsMinimum() throws IOException {
        StandIn s = server("ARENA_TEAM_MIN_PLAYERS", "2");
        play(s, "Ann chaser gryffindor", "Cid keeper gryffindor", "Ben chaser slytherin", "Dan keeper slytherin");
        // With two per team and a minimum of 2, Dan quitting leaves Slytherin with 1. The game
        // ends, and at 0 : 0 it is a draw.
        String out = s.run("@Dan quit");
        says(out, "[Ann] The game in Pitch ends: Slytherin has fewer than 2 player(s).");
        says(out, "[Ben] The game in Pitch ended in a draw: Gryffindor 0 : 0 Slytherin.");
        // Ben was never moved before he joined, so he goes back to where he first stood, 0.5 64
        // 0.5.
        assertAt(s.player("Ben"), 0.5, 64, 0.5);
        says(s.run("quidditch info Pitch"), "State:            Free");
    }
}
