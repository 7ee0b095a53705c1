/*
 * Console-driven tests of how single players enter and leave a match: solo practice, joining or
 * leaving while a round runs, disconnecting and reconnecting, and recovery after a server run that
 * ended without "stop". Each test writes the QUIET config so countdowns, intermissions and drops
 * take one second. The crash test runs two servers in the same directory, and the second must find
 * and repair the match state the first left behind.
 */
package dev.welrelia;

import static dev.welrelia.ConsoleRun.has;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 15-18: practice, joining and leaving mid-match, disconnects and crash recovery, through the console. */
class PlayerJobsTest {
    /**
     * A fresh directory per test keeps each test's config and saved match state apart from the
     * others.
     */
    @TempDir
    Path dir;

    @Test
    void practiceKeepsTheBestTimeAndRefusesOthers() throws Exception {
        ConsoleRun.config(dir, ConsoleRun.QUIET);
        // Practice is refused until the player is an operator. At 20 ticks a second, "tick 120"
        // minus the 20-tick countdown leaves 100 ticks, which formatTicks shows as 0:05; the later
        // "tick 42" covers the 1 s intermission and countdown with under a second of play, so
        // round 2 shows 0:00.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "as Bob voidjoin",
                // Practice is an operator's command.
                "as Alice voidpractice", "op Alice", "as Alice voidpractice",
                "tick 120", "tp Alice 0 30 0", "tick 2",
                // Round 2 is shorter than round 1.
                "tick 42", "tp Alice 0 30 0", "tick 2", "voidstatus", "as Bob voidjoin", "voidstatus",
                // Bob stays queued during the practice and can leave the queue.
                "as Bob voidleave", "disconnect Alice", "tick 40", "voidstatus", "voidstop", "voidstatus", "stop");
        // A worse round-2 time leaves the best at 0:05, and after the practising player
        // disconnects the status waits for one online player until voidstop ends it.
        has(out, "[Alice] chat: Unknown or incomplete command: voidpractice",
                "Started solo practice for Alice",
                "Practice round 1: survived 0:05  (new best!)",
                "Practice round 2: survived 0:00  (best 0:05)",
                "[Void Survival] Solo practice • Round 2 • intermission • next round in 1s • best 0:05",
                " • Alice eliminated  wins 0, streak 0",
                "[Bob] chat: [Void Survival] A solo practice match is running.",
                "[Bob] chat: You left the queue.", " • waiting for 1 online players",
                "No match running. 0 player(s) queued.");
        // The queued player never shows up in a player listing, which shows the queue is kept
        // apart from the practice match.
        assertFalse(out.contains(" • Bob "), out);
    }

    @Test
    void lateJoinSpectatesAndLeavingRestoresOrDecidesTheRound() throws Exception {
        ConsoleRun.config(dir, ConsoleRun.QUIET);
        // The third player joins while round 1 runs and only spectates; the second leaves
        // mid-round and is sent back to the position and bread saved before the start, which
        // leaves the first player as winner. "tick 45" covers the intermission and countdown of
        // round 2, in which the late joiner plays.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "connect Carol",
                "give Bob minecraft:bread 3", "tp Bob 5 70 5", "as Alice voidjoin", "as Bob voidjoin", "voidstart",
                "tick 50", "as Carol voidjoin", "data Carol", "as Bob voidleave", "data Bob", "tick 2",
                // After the intermission and countdown Carol plays round 2.
                "tick 45", "voidstatus", "stop");
        has(out, "Carol dimension: welrelia:arena", "Carol game mode: spectator",
                "Bob dimension: minecraft:overworld", "Bob position: 5.00 70.00 5.00", "Bob slot 0: minecraft:bread x3",
                "[Alice] title: VICTORY! | Round 1", "Round 1 winner: Alice",
                "Round 2 • active", " • Alice alive  wins 1", " • Carol alive  wins 0");

        // Without awardWinWhenOpponentsLeave the round is a draw; once everyone has left the match stops.
        Path draw = dir.resolve("draw");
        // The draw case runs in a subdirectory so it gets its own config file and a fresh server.
        ConsoleRun.config(draw, ConsoleRun.QUIET, "\"rules\": {\"awardWinWhenOpponentsLeave\": false}");
        // One leave ends the round as a draw; the last leave empties the match, which stops and
        // sends that player back to the overworld.
        out = ConsoleRun.run(draw, "connect Alice", "connect Bob", "voidstart", "tick 50",
                "as Bob voidleave", "tick 2", "as Alice voidleave", "voidstatus", "data Alice", "stop");
        has(out, "Round 1 ended in a draw (the round was cancelled because players left)",
                "Match stopped: everyone left", "No match running.", "Alice dimension: minecraft:overworld");
        // The leaver was in the match, not in the queue, so the queue reply must not appear
        // either.
        assertFalse(out.contains("winner") || out.contains("[Alice] chat: You left the queue."), out);
    }

    @Test
    void disconnectEliminatesAndReconnectSpectatesOrRestores() throws Exception {
        ConsoleRun.config(dir, ConsoleRun.QUIET);
        // A disconnect mid-round eliminates the player and hands the round to the other;
        // reconnecting during the match brings them back only as a spectator. Disconnecting again
        // before voidstop means their restore must wait until the next connect.
        String out = ConsoleRun.run(dir, "connect Alice", "connect Bob", "give Bob minecraft:bread 3", "tp Bob 5 70 5",
                "voidstart", "tick 50", "disconnect Bob", "tick 2", "connect Bob", "data Bob", "voidstatus",
                // Offline when the match stops: restored on the next connect.
                "disconnect Bob", "voidstop", "connect Bob", "data Bob", "stop");
        has(out, "☠ Bob disconnected", "Round 1 winner: Alice",
                "Bob dimension: welrelia:arena", "Bob game mode: spectator", " • Bob spectating",
                "The Void Survival match ended while you were away.");
        // lastIndexOf picks the last "data" output, the one after the reconnect that follows the
        // stop.
        String restored = out.substring(out.lastIndexOf("Bob dimension:"));
        has(restored, "Bob dimension: minecraft:overworld", "Bob position: 5.00 70.00 5.00",
                "Bob game mode: survival", "Bob slot 0: minecraft:bread x3");
    }

    @Test
    void crashedMatchIsRepairedOnTheNextStart() throws Exception {
        // The first run ends on "tick 100" without "stop", so the server never shuts the match
        // down normally.
        ConsoleRun.config(dir, ConsoleRun.QUIET);
        // Stone built in the arena before the match, broken during it; input ends without stop (a crash).
        String crashed = ConsoleRun.run(dir, "connect Alice", "connect Bob", "tp Alice 3 101 3 welrelia:arena",
                "give Alice minecraft:stone", "place Alice 3 100 3", "tp Alice 5 70 5 minecraft:overworld",
                "give Alice minecraft:bread 3", "voidstart", "tick 50", "break Alice 3 100 3",
                "give Alice minecraft:stone", "place Alice 1 100 1", "tick 100");
        has(crashed, "Alice broke minecraft:stone at 3 100 3", "Alice placed minecraft:stone at 1 100 1");

        // The stand-in does not save levels, so only the broken block shows the saved arena being put back.
        String out = ConsoleRun.run(dir, "block 3 100 3 welrelia:arena", "block 1 100 1 welrelia:arena",
                "connect Alice", "data Alice", "stop");
        // The second server in the same directory puts the broken stone back, removes the stone
        // placed during the match, and restores the player's position, game mode and bread when
        // they connect.
        has(out, "Block at 3 100 3 in welrelia:arena: minecraft:stone", "Block at 1 100 1 in welrelia:arena: minecraft:air",
                "[Alice] chat: [Void Survival] The Void Survival match ended while you were away.",
                "Alice dimension: minecraft:overworld", "Alice position: 5.00 70.00 5.00",
                "Alice game mode: survival", "Alice slot 0: minecraft:bread x3");
    }
}
