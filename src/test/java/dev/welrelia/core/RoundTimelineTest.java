/*
 * Tests the round state machine, which moves between idle, waiting, countdown, active and
 * intermission phases one tick at a time and returns the events for each tick. Timings are given
 * in ticks at 20 per second. Every test starts from an idle timeline.
 */
package dev.welrelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RoundTimelineTest {
    /** Countdown 2 s, items every 1 s, intermission 2 s. */
    private final RoundTimeline timeline = new RoundTimeline(new RoundTimeline.Timings() {
        @Override
        public int countdownTicks() {
            return 40;
        }

        @Override
        public int itemIntervalTicks() {
            return 20;
        }

        @Override
        public int intermissionTicks() {
            return 40;
        }
    });

    /**
     * Joins the events of the given number of ticks in tick order, losing where one tick ends and
     * the next begins.
     */
    private List<RoundTimeline.Event> run(int ticks) {
        List<RoundTimeline.Event> out = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            out.addAll(timeline.tick());
        }
        return out;
    }

    private static RoundTimeline.Event event(RoundTimeline.EventType type, int round, int value) {
        return new RoundTimeline.Event(type, round, value);
    }

    @Test
    void phasesRunInOrderAndRoundsCount() {
        // A second start is refused while the timeline is already running.
        assertTrue(timeline.start());
        assertFalse(timeline.start());
        // The first tick prepares round 1 and announces 2 seconds. The remaining 39 ticks of the
        // 40-tick countdown bring the 1-second notice, then the round start and a first drop on
        // the same final tick.
        assertEquals(List.of(event(RoundTimeline.EventType.PREPARE_ROUND, 1, 0),
                event(RoundTimeline.EventType.COUNTDOWN_SECOND, 1, 2)), timeline.tick());
        assertEquals(List.of(event(RoundTimeline.EventType.COUNTDOWN_SECOND, 1, 1),
                event(RoundTimeline.EventType.ROUND_STARTED, 1, 0),
                event(RoundTimeline.EventType.ITEM_DROP, 1, 0)), run(39));
        assertEquals(Phase.ACTIVE, timeline.phase());
        // With a 20-tick interval, 20 more ticks give exactly one more drop.
        assertEquals(List.of(event(RoundTimeline.EventType.ITEM_DROP, 1, 0)), run(20));
        assertEquals(20, timeline.roundTicks());

        // Ending the round is accepted only once.
        assertTrue(timeline.endRound());
        assertFalse(timeline.endRound());
        assertEquals(Phase.INTERMISSION, timeline.phase());
        assertEquals(List.of(event(RoundTimeline.EventType.INTERMISSION_SECOND, 1, 2)), timeline.tick());
        // The intermission counts 2 then 1, and on its 40th tick it prepares round 2, counting
        // round 1 as completed.
        List<RoundTimeline.Event> next = run(39);
        assertEquals(event(RoundTimeline.EventType.INTERMISSION_SECOND, 1, 1), next.getFirst());
        assertEquals(event(RoundTimeline.EventType.PREPARE_ROUND, 2, 0), next.get(1));
        assertEquals(Phase.COUNTDOWN, timeline.phase());
        assertEquals(2, timeline.round());
        assertEquals(1, timeline.completedRounds());
    }

    @Test
    void skipOnlyLeavesIntermissionOrWaiting() {
        timeline.start();
        // Skip is refused during the countdown and the active round, but it ends an intermission
        // at the next tick.
        assertFalse(timeline.skip());
        run(40);
        assertFalse(timeline.skip());
        timeline.endRound();
        assertTrue(timeline.skip());
        List<RoundTimeline.Event> events = timeline.tick();
        assertEquals(event(RoundTimeline.EventType.PREPARE_ROUND, 2, 0), events.get(1));
        assertEquals(Phase.COUNTDOWN, timeline.phase());

        // Skip also leaves waiting and goes straight to the countdown.
        timeline.waitForPlayers();
        assertTrue(timeline.skip());
        timeline.tick();
        assertEquals(Phase.COUNTDOWN, timeline.phase());
    }

    @Test
    void waitingChecksEverySecondUntilTheCountdownResumes() {
        assertFalse(timeline.waitForPlayers());
        assertFalse(timeline.beginCountdown());
        timeline.start();
        assertTrue(timeline.waitForPlayers());
        assertEquals(Phase.WAITING, timeline.phase());
        // Forty ticks of waiting yield four events, the last a check for round 1.
        List<RoundTimeline.Event> events = run(40);
        assertEquals(4, events.size());
        assertEquals(event(RoundTimeline.EventType.WAITING_CHECK, 1, 0), events.get(3));
        assertTrue(timeline.beginCountdown());
        // Resuming prepares round 1 again, so waiting did not advance the round number.
        assertEquals(event(RoundTimeline.EventType.PREPARE_ROUND, 1, 0), timeline.tick().getFirst());
        // Stopping returns the timeline to idle, where ticks produce nothing.
        timeline.stop();
        assertEquals(Phase.IDLE, timeline.phase());
        assertTrue(timeline.tick().isEmpty());
    }
}
