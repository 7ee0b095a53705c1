/*
 * Drives a fresh server through scripts of console lines in a temporary directory and checks the
 * printed output for the match lifecycle: first load, config reload, the join queue, starting,
 * status, skipping and stopping. Each test writes a config with ConsoleRun.config, or leaves none
 * so the server writes its default. It then feeds command lines to ConsoleRun.run and asserts on
 * the returned text, with has for plain presence and lines for prefix-filtered, ordered lists.
 * Tests that call run twice reuse the same directory, so the second server reads whatever config
 * file the first call left or the test rewrote in between.
 */
package dev.welrelia;

import static dev.welrelia.ConsoleRun.QUIET;
import static dev.welrelia.ConsoleRun.config;
import static dev.welrelia.ConsoleRun.has;
import static dev.welrelia.ConsoleRun.lines;
import static dev.welrelia.ConsoleRun.run;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1-4 and 12-14 of JOBS.md (load, reload, queue, start, status, skip, stop) through the console. */
class LifecycleJobsTest {
    /**
     * JUnit injects a new empty directory before each test, so config files and saved server state
     * never carry over from one test to another.
     */
    @TempDir
    Path dir;

    @Test
    void loadWritesTheDefaultConfigAndRegistersTheCommands() throws Exception {
        // The load message goes to standard error rather than to the console output that run
        // returns, so the stream is swapped for a buffer for the length of the run.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on so every write lands in the buffer at once, and UTF-8 matches the
        // decoding on the assertion below.
        System.setErr(new PrintStream(log, true, UTF_8));
        String out;
        try {
            // No config is written beforehand, so this run shows the server creating the default
            // file and registering the commands; the final "stop" ends the console session.
            out = run(dir, "voidstatus", "stop");
        } finally {
            // Restoring in finally keeps later tests from writing into this buffer even when run
            // throws.
            System.setErr(err);
        }
        assertTrue(log.toString(UTF_8).contains("Void Survival loaded"));
        String file = Files.readString(dir.resolve("config/welrelia.json"));
        // The file text is passed as the failure message so a wrong default shows in full.
        assertTrue(file.contains("\"configVersion\": 2") && file.contains("\"dimension\": \"welrelia:arena\""), file);
        assertTrue(out.contains("[Void Survival] No match running. 0 player(s) queued."), out);
    }

    @Test
    void reloadShowsItsNoticesAndSaysWhenItFails() throws Exception {
        // A countdown of 0 is below the allowed 1..300, so reload clamps it to 1 and prints a
        // notice instead of failing.
        config(dir, "\"timing\": {\"countdownSeconds\": 0}");
        String out = run(dir, "voidreload", "stop");
        has(out, "[Void Survival] timing.countdownSeconds (0) out of range 1..300, using 1",
                "[Void Survival] Config reloaded.");
        // The JSON is cut off mid-object and cannot be parsed; the expected reply says the reload
        // failed and the previous settings stay in force.
        Files.writeString(dir.resolve("config/welrelia.json"), "{\"rules\": {\"minPlayers\": ");
        out = run(dir, "voidreload", "stop");
        assertTrue(out.contains("[Void Survival] Config reload failed; the previous settings are still active."), out);
    }

    @Test
    void queueJoinAndLeave() throws Exception {
        // Joining and leaving twice each produces the duplicate and the not-queued replies;
        // "voidjoin Bob" queues a second player by name from the console, giving the count of 2.
        // After one player leaves, 1 remains queued.
        String out = run(dir, "connect Alice", "connect Bob", "as Alice voidjoin", "as Alice voidjoin", "voidjoin Bob",
                "as Alice voidleave", "as Alice voidleave", "voidstatus", "stop");
        has(out, "[Alice] chat: You are queued for the next match (1 queued).",
                "[Alice] chat: [Void Survival] Alice is already queued.",
                "[Bob] chat: You are queued for the next match (2 queued).", "[Alice] chat: You left the queue.",
                "[Alice] chat: [Void Survival] Alice is not in the match or queue.",
                "[Void Survival] No match running. 1 player(s) queued.");
    }

    @Test
    void startWithEveryoneOnline() throws Exception {
        config(dir, QUIET);
        // Nobody joined the queue, so voidstart takes both online players; the five ticks let the
        // move into the arena happen before "data" prints the dimension.
        String out = run(dir, "connect Alice", "connect Bob", "voidstart", "tick 5", "data Bob", "stop");
        has(out, "[Void Survival] Started Void Survival with 2 players.", "Bob dimension: welrelia:arena");
    }

    @Test
    void startRefusals() throws Exception {
        config(dir, QUIET);
        // Only Alice is queued, so Bob, though online, is not taken; a refused start keeps the queue.
        String out = run(dir, "connect Alice", "connect Bob", "as Alice voidjoin", "voidstart", "as Bob voidjoin",
                "voidstart", "voidstart", "stop");
        // The first voidstart has one queued player and is refused; once the second joins, the
        // next start succeeds with 2, and the third start meets the running match.
        has(out, "[Void Survival] Need at least 2 players, found 1.",
                "[Void Survival] Started Void Survival with 2 players.",
                "[Void Survival] A match is already running (round 1). Use /voidstop first.");

        // config overwrites the same file, and the next run starts a fresh server that reads it.
        config(dir, QUIET, "\"arena\": {\"dimension\": \"welrelia:nowhere\"}");
        out = run(dir, "connect Alice", "connect Bob", "voidstart", "stop");
        assertTrue(out.contains("[Void Survival] Arena dimension 'welrelia:nowhere' does not exist."), out);

        // A spawn height of 300 lies above the arena's 0..255 build height, so the start is
        // refused before anyone is moved.
        config(dir, QUIET, "\"arena\": {\"spawnY\": 300}");
        out = run(dir, "connect Alice", "connect Bob", "voidstart", "stop");
        assertTrue(out.contains("[Void Survival] arena.spawnY 300 is outside the build height of welrelia:arena (0..255)."), out);
    }

    @Test
    void statusIdleAndDuringAMatch() throws Exception {
        config(dir, QUIET, "\"timing\": {\"countdownSeconds\": 1, \"itemIntervalSeconds\": 5, \"intermissionSeconds\": 10}");
        // "tick 41" passes the 1 s countdown and about one second of play; teleporting a player to
        // y 30, far below the platforms, makes them fall, and one tick later the round is decided.
        String out = run(dir, "connect Alice", "connect Bob", "as Alice voidjoin", "voidstatus", "as Bob voidjoin",
                "voidstart", "tick 41", "voidstatus", "tp Bob 0 30 0", "tick 1", "voidstatus", "stop");
        has(out, "[Void Survival] No match running. 1 player(s) queued.",
                "[Void Survival] Round 1 • active • running 0:01, next item in 4s",
                "[Void Survival] Round 1 • intermission • next round in 10s",
                "[Void Survival] Alive: 1/2  •  Last result: Alice won round 1");
        // The idle status prints no " • " lines, so the first two come from the mid-round status
        // and entries 2 and 3 are the player list during the intermission.
        assertEquals(List.of(" • Alice alive  wins 1, streak 1", " • Bob eliminated  wins 0, streak 0"),
                lines(out, " • ").subList(2, 4));
    }

    @Test
    void skipGoesFromTheIntermissionToTheNextCountdown() throws Exception {
        // A 60 s intermission cannot run out during the script, so only voidskip can move the
        // match on to the next countdown.
        config(dir, QUIET, "\"timing\": {\"countdownSeconds\": 1, \"itemIntervalSeconds\": 1, \"intermissionSeconds\": 60}");
        // The three voidskip calls meet no match, an active round and an intermission in turn; the
        // tick after the last one lets the round-2 countdown title appear.
        String out = run(dir, "connect Alice", "connect Bob", "voidskip", "voidstart", "tick 25", "voidskip",
                "tp Bob 0 30 0", "tick 1", "voidskip", "tick 1", "stop");
        has(out, "[Void Survival] No match is running.", "[Void Survival] Nothing to skip: the match is in active.",
                "[Void Survival] Intermission skipped. The next round is being prepared.",
                "[Alice] title: 1 | Round 2 starts soon • don't fall!");
    }

    @Test
    void stopRestoresPlayersAndTheArena() throws Exception {
        config(dir, QUIET);
        // Damage, bread and a teleport before the start set the state that voidstop must give
        // back: 15 health, one stack of bread, position 10 70 10 in the overworld.
        String out = run(dir, "connect Alice", "connect Bob", "damage Alice 5", "give Alice minecraft:bread 3",
                "tp Alice 10 70 10", "voidstart", "tick 25", "place Alice 5 100 1", "block 5 99 0 welrelia:arena",
                "tp Bob 0 30 0", "tick 2", "data Alice", "voidstop", "data Alice", "data Bob",
                "block 5 99 0 welrelia:arena", "block 5 100 1 welrelia:arena", "stop");
        assertTrue(out.contains("Alice placed minecraft:stone at 5 100 1") && out.contains("Alice boss bar:"), out);
        // Only output after the stop confirmation is checked, so "data" lines from before the stop
        // cannot satisfy these assertions.
        String after = out.substring(out.indexOf("Match stopped. Players were restored and the arena was reset."));
        // Alice won (adventure) and Bob fell (spectator) before the stop.
        assertEquals(List.of("Alice dimension: minecraft:overworld", "Alice position: 10.00 70.00 10.00",
                "Alice game mode: survival", "Alice health: 15.00"), lines(after, "Alice").subList(0, 4));
        // The bread is the only item left, so the round's stone was taken away on stop.
        assertEquals(List.of("Alice slot 0: minecraft:bread x3"), lines(after, "Alice slot"));
        assertTrue(after.contains("Bob game mode: survival"), after);
        assertFalse(after.contains("boss bar"), after);
        // The first line is read before the stop and shows the spawn block; after the stop both
        // the spawn block and the placed stone are air.
        assertEquals(List.of("Block at 5 99 0 in welrelia:arena: minecraft:grass_block",
                "Block at 5 99 0 in welrelia:arena: minecraft:air", "Block at 5 100 1 in welrelia:arena: minecraft:air"),
                lines(out, "Block at"));
    }
}
