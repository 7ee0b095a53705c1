/*
 * Console-driven tests of what happens inside rounds: the freeze before GO and timed item drops,
 * wins and draws, streak and bonus-round rewards, full-inventory policies, the paused arena clock,
 * mobs on platforms, and waiting for players to come back. Two helpers support them: quiet derives
 * a config from QUIET by swapping one member, and inOrder checks that expected texts come one
 * after another. Tests that try several settings run each one in its own subdirectory of the
 * temporary directory, so every server reads its own config file.
 */
package dev.welrelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rounds, streaks and bonus rounds, inventory overflow, night rounds, mobs and waiting, run through the console. */
class RoundJobsTest {
    @TempDir
    Path dir;

    /** QUIET with one of its members swapped for another value. */
    private static String quiet(String member, String replacement) {
        // Without this check a misspelt member would make replace return QUIET unchanged and the
        // test would silently run with the wrong settings.
        assertTrue(ConsoleRun.QUIET.contains(member), member);
        return ConsoleRun.QUIET.replace(member, replacement);
    }

    /** Asserts that the parts appear in the output one after another. */
    private static void inOrder(String out, String... parts) {
        // Each search starts just after the previous match, so parts must appear in the given
        // order without overlapping; two equal parts need two separate occurrences.
        int at = 0;
        for (String part : parts) {
            int found = out.indexOf(part, at);
            assertTrue(found >= 0, "missing in order: " + part + "\n" + out);
            at = found + part.length();
        }
    }

    @Test
    void roundFreezesOnSpawnBlocksDropsItemsAndEndsInWinOrDraw() throws Exception {
        // A 2 s item interval makes the first and second drops 40 ticks apart, which the ticks
        // below straddle.
        ConsoleRun.config(dir, quiet("\"itemIntervalSeconds\": 1", "\"itemIntervalSeconds\": 2"));
        // "tick 5" lands inside the 20-tick countdown, while players are frozen. The later fall
        // comes 41 ticks after GO, which formatTicks shows as round time 0:02. The final "tick 40"
        // covers the 1 s intermission and the countdown of round 2, and both players falling in
        // the same tick makes it a draw.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "voidstart", "tick 5", "data Alice",
                "block 5 99 0 welrelia:arena", "block -5 99 0 welrelia:arena", "tick 54", "data Alice", "tick 1",
                "data Alice", "tp Bob 0 30 0", "tick 1", "data Bob", "tick 4", "data Alice",
                "tick 40", "tp Alice 0 30 0", "tp Bob 0 30 0", "tick 1", "stop");
        inOrder(out, "[Alice] title: 1 | Round 1 starts soon • don't fall!",
                "Alice dimension: welrelia:arena", "Alice position: 5.50 100.00 0.50", "Alice game mode: adventure",
                "Alice movement speed: 0.00", "Alice boss bar: \"Round 1 • starting in 1s\"",
                "Block at 5 99 0 in welrelia:arena: minecraft:grass_block",
                "Block at -5 99 0 in welrelia:arena: minecraft:grass_block",
                "[Alice] title: GO! | Survive! A random item every 2s",
                // 39 ticks after GO one item, at 40 the second
                "Alice game mode: survival", "Alice slot 0: minecraft:stone x1", "Alice movement speed: 0.10",
                "Alice boss bar: \"Round 1 • 2/2 alive • next item 1s\"", "Alice slot 0: minecraft:stone x2",
                "[Bob] title: ELIMINATED | Bob fell into the void", "[Alice] title: VICTORY! | Round 1",
                "[Bob] title: Alice wins! | Round 1",
                "[Server] [Void Survival] ✔ Round 1 winner: Alice  (round time 0:02, 1 total wins, streak 1)",
                "Bob game mode: spectator",
                "Alice boss bar: \"Alice won round 1 • next round in 1s\" progress 1.00 color yellow",
                "[Alice] title: DRAW | Nobody survived round 2",
                "[Server] [Void Survival] ✖ Round 2 ended in a draw (the last players fell at the same time). All streaks reset.");
    }

    @Test
    void streakRewardArrivesNextRoundAndBonusRoundGivesEveryoneAnOpReward() throws Exception {
        // Two straight wins earn a streak reward, paid out in the following round, and every third
        // round is a bonus round that gives each player the OP reward.
        ConsoleRun.config(dir, ConsoleRun.QUIET, "\"rules\": {\"streakWinsRequired\": 2, \"bonusRoundFrequency\": 3}",
                "\"streakRewards\": {\"swords\": [{\"item\": \"minecraft:netherite_sword\"}]}",
                "\"opRewards\": {\"apples\": [{\"item\": \"minecraft:golden_apple\", \"count\": 2}]}");
        // "tick 25" passes the countdown before each fall, and each "tick 45" covers the
        // intermission, the next countdown and a few ticks of play.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "voidstart", "tick 25", "tp Bob 0 30 0",
                "tick 45", "tp Bob 0 30 0", "tick 45", "data Alice", "data Bob", "stop");
        // Exactly three round announcements, and only the third carries the bonus mark.
        assertEquals(List.of("[Server] [Void Survival] Round 1 with 2 players", "[Server] [Void Survival] Round 2 with 2 players",
                "[Server] [Void Survival] Round 3 with 2 players  ★ OP BONUS ROUND ★"),
                ConsoleRun.lines(out, "[Server] [Void Survival] Round "));
        // The streak reward is claimed exactly once, even though the streak keeps growing.
        assertEquals(1, ConsoleRun.lines(out, "[Server] [Void Survival] ✦ Alice claims").size());
        // In round 3 the OP reward is given before the streak reward is claimed, so in the
        // winner's inventory the apples sit in slot 0 and the sword in slot 1.
        inOrder(out, "[Server] [Void Survival] ✦ Alice is on a 2-win streak! A streak reward awaits them next round.",
                "[Server] [Void Survival] Alice got OP reward: 2x Golden Apple (apples)",
                "[Server] [Void Survival] ✦ Alice claims a WIN STREAK reward: Netherite Sword",
                "[Server] [Void Survival] Bob got OP reward: 2x Golden Apple (apples)",
                "Alice slot 0: minecraft:golden_apple x2", "Alice slot 1: minecraft:netherite_sword x1",
                "Bob slot 0: minecraft:golden_apple x2", "Bob slot 1: minecraft:stone x1");
    }

    @Test
    void fullInventoryQueuesDropsReplacesOrDiscardsPerPolicy() throws Exception {
        // Each case pairs an overflow policy name with the text that policy alone prints.
        String[][] cases = {{"QUEUE", "[Alice] action bar: + Stone  (inventory full: queued, 1 waiting)"},
                {"DROP", "[Alice] action bar: + Stone  (inventory full: dropped at your feet)"},
                {"REPLACE_RANDOM_NORMAL", " was replaced by + Stone"},
                {"DISCARD", "[Alice] action bar: + Stone  (inventory full: discarded)"}};
        for (String[] c : cases) {
            // Each policy runs in its own subdirectory with its own config and server.
            Path run = dir.resolve(c[0]);
            ConsoleRun.config(run, ConsoleRun.QUIET, "\"inventory\": {\"overflowPolicy\": \"" + c[0] + "\"}");
            // The inventory is filled after the round is prepared (which clears it); the GO drop overflows.
            // Placing one held stone makes room for a queued one.
            String out = ConsoleRun.run(run, "connect Alice", "connect Bob", "voidstart", "tick 1",
                    "give Alice minecraft:stone 64", "give Alice minecraft:dirt 2240", "tick 19", "data Alice",
                    "entities welrelia:arena", "place Alice 6 99 0", "tick 10", "stop");
            // 64 stone plus 2240 dirt is 2304 items, 36 full stacks of 64, which fill the main
            // inventory so the drop at GO has nowhere to go.
            assertTrue(out.contains(c[1]), c[0] + "\n" + out);
            // Placing one of the 64 held stones leaves room in that stack, so only the queue
            // policy later delivers the waiting stone.
            assertEquals(c[0].equals("QUEUE"), out.contains("[Alice] action bar: Delivered 1 queued item(s)"), c[0]);
            // Only the drop policy leaves an item entity at the player's feet on the platform.
            assertEquals(c[0].equals("DROP"), out.contains("Entity minecraft:item at 5.50 100.25 0.50"), c[0]);
            // A single stone appears only when one random slot was swapped for the new drop; with
            // any other policy the stone stack stays full.
            assertEquals(c[0].equals("REPLACE_RANDOM_NORMAL"), out.contains("minecraft:stone x1"), c[0]);
        }
    }

    @Test
    void arenaClockIsPausedAtNightOrDayDuringMatchAndReleasedAfter() throws Exception {
        // The night and day cases replace this QUIET member so the clock is managed during the
        // match.
        String off = "\"timeOfDay\": {\"enabled\": false}";
        // A night chance of 1.0 makes every round a night round.
        ConsoleRun.config(dir.resolve("night"), quiet(off, "\"timeOfDay\": {\"nightChance\": 1.0}"));
        String night = ConsoleRun.run(dir.resolve("night"), "connect Alice", "connect Bob", "voidstart", "tick 30",
                "time welrelia:arena", "voidstop", "tick 10", "time welrelia:arena", "stop");
        // During the match the clock stands at 16000 and is paused; after voidstop, ten more ticks
        // advance it to 16010 with the pause lifted.
        inOrder(night, "[Server] [Void Survival] Round 1 with 2 players  ☾ NIGHT",
                "Clock welrelia:arena: total ticks 16000, paused true",
                "Clock welrelia:arena: total ticks 16010, paused false");

        ConsoleRun.config(dir.resolve("day"), quiet(off, "\"timeOfDay\": {\"nightChance\": 0.0}"));
        String day = ConsoleRun.run(dir.resolve("day"), "connect Alice", "connect Bob", "voidstart", "tick 30",
                "time welrelia:arena", "stop");
        // A night chance of 0.0 gives a day round, with the clock held at 6000.
        assertTrue(day.contains("Clock welrelia:arena: total ticks 6000, paused true"), day);
        assertFalse(day.contains("NIGHT"), day);
    }

    @Test
    void mobsSpawnOnPlatformsAfterDelayUpToCapAndClearAtRoundEnd() throws Exception {
        // Every interval spawns a mob once the 2 s delay after GO has passed, at most one per
        // player; a spacing of 40 keeps the two platforms far apart.
        ConsoleRun.config(dir, quiet("\"mobSpawns\": {\"enabled\": false}", "\"mobSpawns\": {\"chancePerInterval\": 1,"
                + " \"startDelaySeconds\": 2, \"maxPerPlayer\": 1, \"mobs\": {\"minecraft:zombie\": 1}}"),
                "\"arena\": {\"playerSpacing\": 40}");
        // Alice floats off her platform (alive, no ground under her); mobs come 40 ticks after GO at tick 20.
        // Bob's platform gets a second block: the one open cell beside him; his own cell is never used.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "voidstart", "tick 25",
                "tp Alice 0.5 100 30.5", "tick 34", "entities welrelia:arena", "tick 1", "entities welrelia:arena",
                "place Bob -19 99 0", "tick 60", "entities welrelia:arena", "tp Alice 0 30 0", "tick 1",
                "entities welrelia:arena", "stop");
        // When the round ends, the last count drops back to 0, so mobs tagged by the match are
        // removed.
        inOrder(out, "Entities in welrelia:arena: 0", "Entities in welrelia:arena: 0",
                "[Bob] action bar: A Zombie appeared on your platform!",
                "Entities in welrelia:arena: 1", "Entity minecraft:zombie at -18.50 100.00 0.50 tags [welrelia_mob]",
                "✔ Round 1 winner: Bob", "Entities in welrelia:arena: 0");
        // The player floating off the platform never gets a mob, since there is no platform under
        // them.
        assertFalse(out.contains("[Alice] action bar: A Zombie"), out);
    }

    @Test
    void matchWaitsForPlayersAndResumesWhenEnoughAreBack() throws Exception {
        ConsoleRun.config(dir, ConsoleRun.QUIET);
        // The disconnect decides round 1, and once the intermission ends only 1 of 2 players is
        // online, so the match waits instead of preparing round 2; reconnecting resumes it, and
        // the next countdown freezes the returning player.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "voidstart", "tick 25", "disconnect Bob",
                "tick 25", "data Alice", "tick 40", "connect Bob", "tick 20", "data Bob", "stop");
        inOrder(out, "✔ Round 1 winner: Alice", "[Server] [Void Survival] Waiting for players: 1/2 online.",
                "Alice boss bar: \"Waiting for players (1/2)\"", "Bob joined the game",
                "[Server] [Void Survival] Enough players are online again. Starting the next round!",
                "[Server] [Void Survival] Round 2 with 2 players", "[Bob] title: 1 | Round 2 starts soon",
                "Bob game mode: adventure", "Bob movement speed: 0.00");
        // Nothing started while Bob was away.
        assertTrue(out.indexOf("Round 2 with") > out.lastIndexOf("Bob joined the game"), out);
    }
}
