/*
 * Runs scripted console sessions and checks their output for match rules: players leaving during
 * the countdown, and how PvP and fall damage follow the config. Each test writes its config into
 * the temporary directory first.
 */
package dev.welrelia.game;

import static dev.welrelia.ConsoleRun.QUIET;
import static dev.welrelia.ConsoleRun.config;
import static dev.welrelia.ConsoleRun.has;
import static dev.welrelia.ConsoleRun.run;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Match rules that the job tests do not reach: the countdown losing players, and the damage switches. */
class MatchTest {
    @TempDir
    Path dir;

    @Test
    void aCountdownGoesOnWithEnoughPlayersAndWaitsWithoutThem() throws Exception {
        // A 5-second countdown keeps the match counting down after 2 ticks, when players start to
        // leave.
        config(dir, QUIET.replace("\"countdownSeconds\": 1", "\"countdownSeconds\": 5"));
        String out = run(dir, "connect Alice", "connect Bob", "connect Carol", "voidstart", "tick 2",
                "disconnect Carol", "tick 100", "voidstatus", "voidstop",
                "voidstart @a", "tick 2", "as Bob voidleave", "data Alice", "voidstatus", "voidskip", "stop");
        has(out, "[Void Survival] Carol disconnected during the countdown.", "[Void Survival] Alive: 2/2");
        // Only the second match's output is checked here. With Bob gone, one player remains, so
        // the countdown gives way to waiting and skip is refused.
        String second = out.substring(out.indexOf("Started Void Survival with 2 players."));
        has(second, "[Void Survival] Countdown cancelled: not enough players left.", "Alice game mode: spectator",
                "[Void Survival] Round 1 • waiting • waiting for 2 online players",
                "[Void Survival] Cannot skip: only 1 player(s) in the match.");
    }

    @Test
    void pvpAndFallDamageFollowTheRules() throws Exception {
        config(dir, QUIET, "\"rules\": {\"allowPvp\": false, \"disableFallDamage\": false}");
        // The 25 ticks outlast the 1-second countdown that QUIET sets, so the attack and the fall
        // land in the active round.
        String out = run(dir, "connect Alice", "connect Bob", "voidstart", "tick 25",
                "attack Alice Bob", "damage Bob 3 fall", "stop");
        has(out, "Alice attacked Bob: none, health 20.00", "Bob took fall damage: 3.00, health 17.00");
    }
}
