package dev.welrelia.game;

import static dev.welrelia.ConsoleRun.QUIET;
import static dev.welrelia.ConsoleRun.config;
import static dev.welrelia.ConsoleRun.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Match rules that the job tests do not reach: the countdown losing players, and the damage switches. */
class MatchTest {
    @TempDir
    Path dir;

    @Test
    void aCountdownGoesOnWithEnoughPlayersAndWaitsWithoutThem() throws Exception {
        config(dir, QUIET.replace("\"countdownSeconds\": 1", "\"countdownSeconds\": 5"));
        String out = run(dir, "connect Alice", "connect Bob", "connect Carol", "voidstart", "tick 2",
                "disconnect Carol", "tick 100", "voidstatus", "voidstop",
                "voidstart @a", "tick 2", "as Bob voidleave", "data Alice", "voidstatus", "voidskip", "stop");
        assertTrue(out.contains("[Void Survival] Carol disconnected during the countdown."), out);
        assertTrue(out.contains("[Void Survival] Alive: 2/2"), out);
        String second = out.substring(out.indexOf("Started Void Survival with 2 players."));
        assertTrue(second.contains("[Void Survival] Countdown cancelled: not enough players left."), second);
        assertTrue(second.contains("Alice game mode: spectator"), second);
        assertTrue(second.contains("[Void Survival] Round 1 • waiting • waiting for 2 online players"), second);
        assertTrue(second.contains("[Void Survival] Cannot skip: only 1 player(s) in the match."), second);
    }

    @Test
    void pvpAndFallDamageFollowTheRules() throws Exception {
        config(dir, QUIET, "\"rules\": {\"allowPvp\": false, \"disableFallDamage\": false}");
        String out = run(dir, "connect Alice", "connect Bob", "voidstart", "tick 25",
                "attack Alice Bob", "damage Bob 3 fall", "stop");
        assertTrue(out.contains("Alice attacked Bob: none, health 20.00"), out);
        assertTrue(out.contains("Bob took fall damage: 3.00, health 17.00"), out);
    }
}
