/*
 * Tests per-player win streaks. Wins extend the winner's streak and reset the others on the
 * roster, rewards come at a streak threshold, draws may reset streaks, and each round counts only
 * once.
 */
package dev.welrelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StreakTrackerTest {
    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();
    private final List<UUID> roster = List.of(alice, bob);

    @Test
    void winsBuildStreaksThatOtherWinsBreak() {
        StreakTracker tracker = new StreakTracker();
        // With threshold 2, the first win gives streak 1 and no reward; the second reaches 2 and
        // earns it.
        assertEquals(new StreakTracker.WinResult(1, false), tracker.recordWin(1, alice, roster, 2, true));
        assertEquals(new StreakTracker.WinResult(2, true), tracker.recordWin(2, alice, roster, 2, true));
        // A second result for round 2 is rejected with null.
        assertNull(tracker.recordWin(2, alice, roster, 2, true));
        // Bob's win breaks Alice's streak but keeps her two recorded wins.
        tracker.recordWin(3, bob, roster, 2, true);
        assertEquals(0, tracker.streak(alice));
        assertEquals(2, tracker.wins(alice));
        assertEquals(1, tracker.streak(bob));
    }

    @Test
    void rewardsRepeatOnlyWhenAsked() {
        StreakTracker repeat = new StreakTracker();
        StreakTracker once = new StreakTracker();
        boolean repeatAtFour = false;
        boolean onceAtFour = true;
        // With repeat on, the reward comes again at streak 4 as well as 2. With repeat off, only
        // streak 2 pays.
        for (int round = 1; round <= 4; round++) {
            repeatAtFour = repeat.recordWin(round, alice, roster, 2, true).rewardEarned();
            onceAtFour = once.recordWin(round, alice, roster, 2, false).rewardEarned();
        }
        assertTrue(repeatAtFour);
        assertFalse(onceAtFour);
        // A threshold of 0 never rewards.
        assertFalse(new StreakTracker().recordWin(1, alice, roster, 0, true).rewardEarned());
    }

    @Test
    void drawsResetWhenConfiguredAndForgetDropsEverything() {
        StreakTracker tracker = new StreakTracker();
        tracker.recordWin(1, alice, roster, 2, true);
        // A draw without reset keeps the streak. A second draw for round 2 is refused. The
        // resetting draw in round 3 clears the streak.
        assertTrue(tracker.recordDraw(2, roster, false));
        assertEquals(1, tracker.streak(alice));
        assertFalse(tracker.recordDraw(2, roster, true));
        assertTrue(tracker.recordDraw(3, roster, true));
        assertEquals(0, tracker.streak(alice));
        tracker.forget(alice);
        assertEquals(0, tracker.wins(alice));
    }
}
