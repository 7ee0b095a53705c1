/*
 * Tests how the survivors decide a round's outcome, and which item drops and rounds get special
 * treatment.
 */
package dev.welrelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** RoundOutcome and RoundSchedule. */
class RoundRulesTest {
    @Test
    void outcomeDependsOnTheSurvivors() {
        UUID alice = UUID.randomUUID();
        // No survivors is a draw, one is a win for that player, and two or more leave the round
        // undecided.
        assertEquals(RoundOutcome.DRAW, RoundOutcome.evaluate(List.of()));
        assertEquals(RoundOutcome.win(alice), RoundOutcome.evaluate(List.of(alice)));
        assertFalse(RoundOutcome.evaluate(List.of(alice, UUID.randomUUID())).isDecided());
        // In practice a lone survivor keeps the round going; only an empty list ends it.
        assertEquals(RoundOutcome.ONGOING, RoundOutcome.evaluatePractice(List.of(alice)));
        assertEquals(RoundOutcome.PRACTICE_OVER, RoundOutcome.evaluatePractice(List.of()));
    }

    @Test
    void everyNthDropAndRoundIsSpecialUnlessDisabled() {
        // An item drop or round is special when the first argument is a positive multiple of the
        // second: 6 with 3 qualifies, 5 does not. A zero in either argument disables it.
        assertTrue(RoundSchedule.isGuaranteedDrop(6, 3));
        assertFalse(RoundSchedule.isGuaranteedDrop(5, 3));
        assertFalse(RoundSchedule.isGuaranteedDrop(0, 3));
        assertFalse(RoundSchedule.isGuaranteedDrop(3, 0));
        assertTrue(RoundSchedule.isBonusRound(5, 5));
        assertFalse(RoundSchedule.isBonusRound(4, 5));
        assertFalse(RoundSchedule.isBonusRound(0, 5));
        assertFalse(RoundSchedule.isBonusRound(5, 0));
    }
}
