package dev.welrelia;

import static dev.welrelia.ConsoleRun.has;
import static dev.welrelia.ConsoleRun.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Gadgets, match rules and the arena reset, run through the console. */
class ArenaJobsTest {
    /** One item drop per round (at GO), a 1 s countdown and intermission, no mobs or night. */
    private static final String BASE = "\"timing\": {\"countdownSeconds\": 1, \"itemIntervalSeconds\": 30,"
            + " \"intermissionSeconds\": 1}, \"normalItems\": {\"mode\": \"LIST\", \"list\": [\"minecraft:stone\"],"
            + " \"buildingBlockChance\": 0}, \"specialItems\": {\"enabled\": false},"
            + " \"mobSpawns\": {\"enabled\": false}, \"timeOfDay\": {\"enabled\": false}";
    /** Every drop is guaranteed: slots 0-7 fireball x3, bow, pickaxe, egg x3, feather x2, rod, crystal x2, stone. */
    private static final String GADGETS = "\"guaranteedItems\": {\"enabled\": true, \"everyNthItem\": 1,"
            + " \"categories\": {\"all\": [{\"special\": \"fireball\", \"count\": 3, \"extras\": ["
            + "{\"special\": \"explosive_bow\"}, {\"special\": \"duplicator_pickaxe\"},"
            + " {\"special\": \"bridge_egg\", \"count\": 3}, {\"special\": \"leap_feather\", \"count\": 2},"
            + " {\"special\": \"thunder_rod\"}, {\"special\": \"platform_crystal\", \"count\": 2},"
            + " {\"item\": \"minecraft:stone\"}]}]}}";
    /**
     * Turns off guaranteed drops, so the only GO drop is one stone, which lands in slot 0.
     */
    private static final String NO_GUARANTEED = "\"guaranteedItems\": {\"enabled\": false}";
    /**
     * Has a leading space so it can be appended to "block x y z" and "entities" commands.
     */
    private static final String ARENA = " welrelia:arena";

    @Test
    void consumableGadgetsAreUsedUpCoolDownAndOnlyWorkForAlivePlayersInARound(@TempDir Path dir) throws Exception {
        ConsoleRun.config(dir, BASE, GADGETS);
        // tick 21 passes the 20-tick countdown to GO, so the gadget drop has landed. The second
        // fireball and feather uses fall inside their cooldowns; "tick 15" ends the fireball
        // cooldown.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "voidstart", "tick 21",
                "use Alice 5", "use Alice 0", "use Alice 0", "entities" + ARENA,
                "use Alice 6", "use Alice 4", "use Alice 4", "tick 15", "use Alice 0",
                "block 4 99 -1" + ARENA, "block 6 99 1" + ARENA, "block 5 99 0" + ARENA,
                // Bob falls: Alice has won and the round is over, Bob spectates.
                "tp Bob 0 30 0", "tick 1", "use Alice 0", "use Bob 0", "data Alice", "stop");
        // The last Alice use fails because Bob's fall has ended the round, not because of a
        // cooldown.
        assertEquals(List.of("Alice used minecraft:blaze_rod: success",
                "Alice used minecraft:snowball: success", "Alice used minecraft:snowball: fail",
                "Alice used minecraft:amethyst_shard: success",
                "Alice used minecraft:feather: success", "Alice used minecraft:feather: fail",
                "Alice used minecraft:snowball: success", // the cooldown (15 ticks) is over
                "Alice used minecraft:snowball: fail"), lines(out, "Alice used"));
        has(out, "Entity minecraft:lightning_bolt", "Entity minecraft:fireball");
        // 3x3 glass one below the feet, around the spawn block
        has(out, "Block at 4 99 -1 in welrelia:arena: minecraft:glass",
                "Block at 6 99 1 in welrelia:arena: minecraft:glass",
                "Block at 5 99 0 in welrelia:arena: minecraft:grass_block");
        assertEquals(List.of("Bob used minecraft:snowball: fail"), lines(out, "Bob used"));
        // Only the two uses after the round ended get this notice; uses refused for cooldown do
        // not.
        assertEquals(2, lines(out, "").stream()
                .filter(l -> l.endsWith("action bar: Gadgets only work for living players during a round")).count());
        // The refused uses took nothing; the rod is gone.
        assertEquals(List.of("Alice slot 0: minecraft:snowball x1 \"Fireball\"",
                "Alice slot 4: minecraft:feather x1 \"Leap Feather\"",
                "Alice slot 6: minecraft:amethyst_shard x1 \"Platform Crystal\""),
                lines(out, "Alice slot").stream().filter(l -> l.matches(".*slot [0456]:.*")).toList());
    }

    @Test
    void bridgeEggExplosiveBowAndDuplicatorPickaxe(@TempDir Path dir) throws Exception {
        ConsoleRun.config(dir, BASE, GADGETS);
        // Bob spawns at -4.5 100 0.5 looking towards the centre (+x).
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "voidstart", "tick 21",
                "use Bob 3", "use Bob 3", "tick 5", "block -4 99 0" + ARENA, "block -2 99 0" + ARENA,
                "use Bob 1", "tick 1",
                "use Bob 7", "place Bob -4 99 2", "use Bob 2", "break Bob -4 99 2",
                "entities" + ARENA, "data Bob", "stop");
        // The bridge is laid along +x from Bob's spawn block within 5 ticks.
        has(out, "Bob used minecraft:egg: success\nBob used minecraft:egg: fail\n",
                "Block at -4 99 0 in welrelia:arena: minecraft:lime_wool",
                "Block at -2 99 0 in welrelia:arena: minecraft:lime_wool");
        // The arrow was swapped for primed TNT on the next tick; the bow stays.
        has(out, "Bob used minecraft:bow: pass, shot an arrow", "Entity minecraft:tnt");
        assertFalse(out.contains("Entity minecraft:arrow"));
        // The egg stack went from 3 to 2, as only one use succeeded.
        has(out, "Bob slot 1: minecraft:bow x1 \"TNT Launcher\"", "Bob slot 3: minecraft:egg x2 \"Bridge Egg\"");
        // The broken stone dropped twice.
        assertEquals(2, lines(out, "Entity minecraft:item at -3.50 99.50 2.50").size());
    }

    @Test
    void damageDuringAMatch(@TempDir Path dir) throws Exception {
        ConsoleRun.config(dir, BASE, NO_GUARANTEED);
        // tick 1 is still in the countdown, and tick 20 then reaches GO; fall damage is ignored
        // during the round as well.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "connect Carol", "voidstart",
                "tick 1", "damage Alice 5", "tick 20", "damage Alice 5 fall", "attack Bob Alice",
                // slot 0 holds the round's stone, the totem goes to slot 1
                "give Alice minecraft:totem_of_undying", "use Alice 1", "damage Alice 30",
                "damage Carol 30", "damage Carol 5", "attack Bob Carol", "data Carol", "stop");
        // Damage during the countdown is cancelled.
        assertTrue(out.contains("Alice took generic damage: none, health 20.00")); // countdown
        has(out, "Alice took fall damage: none, health 20.00", "Bob attacked Alice: 1.00, health 19.00");
        // The 30 damage would be lethal, but the totem leaves her at 1 health, so she is not
        // eliminated.
        assertTrue(out.contains("Alice took generic damage: 30.00, health 1.00")); // the totem saved her
        assertFalse(out.contains("☠ Alice"));
        // Carol's death eliminates her instead of killing her; as a spectator she takes no damage.
        has(out, "[Server] [Void Survival] ☠ Carol died  (2 left", "Carol took generic damage: 30.00, health 20.00\n",
                "Carol game mode: spectator", "Carol took generic damage: none, health 20.00",
                "Bob attacked Carol: none, health 20.00");
    }

    @Test
    void spawnBlockSpectatorsAndLeavingTheArena(@TempDir Path dir) throws Exception {
        ConsoleRun.config(dir, BASE, NO_GUARANTEED);
        // Alice stands on 6 99 0.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "connect Carol", "voidstart",
                "tick 21", "tp Carol 0 30 0", "tick 1",
                "use Carol 0", "place Carol 0 99 0", "attack Carol Bob",
                "break Alice 6 99 0", "block 6 99 0" + ARENA,
                "tp Bob 0 100 0 minecraft:overworld", "tick 1", "stop");
        has(out, "Carol used minecraft:stone: fail", "Carol cannot place at 0 99 0 in welrelia:arena (fail)",
                "Carol cannot attack Bob (fail)", "Alice cannot break at 6 99 0 in welrelia:arena (fail)",
                "[Alice] action bar: You cannot mine the block you spawned on",
                "Block at 6 99 0 in welrelia:arena: minecraft:grass_block",
                "[Server] [Void Survival] ☠ Bob left the arena  (1 left",
                "[Server] [Void Survival] ✔ Round 1 winner: Alice");
    }

    @Test
    void arenaBlocksArePutBackAtEachRoundAndAtStop(@TempDir Path dir) throws Exception {
        ConsoleRun.config(dir, BASE, GADGETS);
        // tick 21 reaches GO. Slot 6 crystal puts glass around Alice's spawn block at 5 99 0, slot
        // 3 egg lays wool at -3 99 0, and slot 7 stone is placed at 2 99 2.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob",
                // a block that stood in the arena before the match
                "tp Alice 3 100 3" + ARENA, "give Alice minecraft:stone", "place Alice 3 99 3",
                "voidstart", "tick 21", "use Alice 6", "use Bob 3", "use Alice 7", "place Alice 2 99 2",
                "break Alice 3 99 3", "tick 3", "block -3 99 0" + ARENA,
                // Bob falls; round 2 is prepared after the 1 s intermission.
                "tp Bob 0 30 0", "tick 25",
                "block 4 99 0" + ARENA, "block -3 99 0" + ARENA, "block 2 99 2" + ARENA, "block 3 99 3" + ARENA,
                "block 5 99 0" + ARENA,
                "tick 20", "use Alice 7", "place Alice 2 99 1", "voidstop",
                "block 2 99 1" + ARENA, "block 5 99 0" + ARENA, "block -5 99 0" + ARENA, "block 3 99 3" + ARENA,
                "stop");
        assertTrue(out.contains("Alice placed minecraft:stone at 2 99 1"));
        assertEquals(List.of(": minecraft:lime_wool",
                // at round 2: glass, wool and the placed stone gone, the broken stone back, spawn blocks again
                ": minecraft:air", ": minecraft:air", ": minecraft:air", ": minecraft:stone", ": minecraft:grass_block",
                // at stop: the placed stone and both spawn blocks gone, the original stone kept
                ": minecraft:air", ": minecraft:air", ": minecraft:air", ": minecraft:stone"),
                lines(out, "Block at ").stream().map(l -> l.substring(l.indexOf(": "))).toList());
    }
}
