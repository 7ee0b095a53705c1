package dev.welrelia.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure timing logic for the waiting room and the rounds that follow it, extracted so it can be unit-tested without
 * booting Minecraft.
 *
 * The match runs COUNTDOWN -> ACTIVE -> INTERMISSION -> back to COUNTDOWN. The owner can park it at WAITING via
 * {@link #waitForPlayers()}, where it emits a waiting check once per second, and resume it via
 * {@link #beginCountdown()}.
 *
 * While ACTIVE, item rounds fire on a fixed interval. Ticks are counted by {@link #tick()}, once per server tick
 * (20 per second). It returns a list of {@link Event}s for the server to act on; all timings are derived from a
 * {@link Timings} view of the config. Round outcomes are decided separately: the owner ends a round via
 * {@link #endRound()} when a winner or draw is found.
 */
public final class RoundTimeline {
    /**
     * All second counts divide by this, so a countdown of 100 ticks shows as 5 seconds.
     */
    public static final int TICKS_PER_SECOND = 20;

    /**
     * Live view of the match timings, read each time a phase begins so config edits take effect from the next round.
     */
    public interface Timings {
        int countdownTicks();

        /**
         * Ticks between item rounds.
         */
        int itemIntervalTicks();

        /**
         * Ticks of the rest pause that follows a decided round, before the next countdown begins.
         */
        int intermissionTicks();
    }

    public enum EventType {
        PREPARE_ROUND,
        COUNTDOWN_SECOND,
        ROUND_STARTED,
        ITEM_DROP,
        INTERMISSION_SECOND,
        WAITING_CHECK
    }

    public record Event(EventType type, int round, int value) {
    }

    private Phase phase = Phase.IDLE;
    private int ticksLeft;
    private int itemTicksLeft;
    private int completedRounds;
    private int currentRound;
    private long roundTicks;
    /**
     * Events raised outside tick() wait here and lead the list returned by the next tick().
     */
    private final List<Event> pending = new ArrayList<>();
    private final Timings timings;

    public RoundTimeline(Timings timings) {
        this.timings = timings;
    }

    public Phase phase() {
        return phase;
    }

    /**
     * Round number currently in countdown or active.
     */
    public int round() {
        return currentRound;
    }

    /**
     * Number of rounds that have been ended.
     */
    public int completedRounds() {
        return completedRounds;
    }

    /**
     * Seconds remaining in the current countdown or intermission, rounded up.
     */
    public int secondsLeft() {
        // Ceiling division: 21 ticks reads as 2 seconds, 20 as 1, 0 as 0.
        return (ticksLeft + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
    }

    /**
     * Seconds until the next item round, rounded up.
     */
    public int secondsUntilNextItem() {
        return (itemTicksLeft + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
    }

    /**
     * Ticks elapsed in the active round.
     */
    public long roundTicks() {
        return roundTicks;
    }

    public boolean start() {
        if (phase != Phase.IDLE) {
            return false;
        }
        // Round numbering restarts at 1 on each start().
        completedRounds = 0;
        enterCountdown();
        return true;
    }

    public void stop() {
        phase = Phase.IDLE;
        ticksLeft = 0;
        itemTicksLeft = 0;
        pending.clear();
    }

    /**
     * Park at WAITING. Callable from COUNTDOWN, INTERMISSION or WAITING.
     */
    public boolean waitForPlayers() {
        if (phase != Phase.COUNTDOWN && phase != Phase.INTERMISSION && phase != Phase.WAITING) {
            return false;
        }
        phase = Phase.WAITING;
        // The first waiting check follows a full second, the same rate repeated checks keep.
        ticksLeft = TICKS_PER_SECOND;
        return true;
    }

    /**
     * Start the countdown now, for the arena being occupied again while WAITING.
     */
    public boolean beginCountdown() {
        if (phase != Phase.WAITING) {
            return false;
        }
        enterCountdown();
        return true;
    }

    /**
     * End the active round immediately, starting the intermission that precedes the next countdown.
     */
    public boolean endRound() {
        if (phase != Phase.ACTIVE) {
            return false;
        }
        // The round counts as completed even if it ended early, so the next countdown uses the
        // following number.
        completedRounds = currentRound;
        phase = Phase.INTERMISSION;
        ticksLeft = timings.intermissionTicks();
        // Queued rather than returned, since this is called outside tick(); the next tick delivers
        // it before its own events.
        pending.add(new Event(EventType.INTERMISSION_SECOND, currentRound, secondsLeft()));
        return true;
    }

    /**
     * Skip the current waiting or intermission and head straight into the countdown.
     */
    public boolean skip() {
        if (phase != Phase.INTERMISSION && phase != Phase.WAITING) {
            return false;
        }
        // Routing WAITING through INTERMISSION lets the next tick's zero-tick expiry enter the
        // countdown by the usual path.
        if (phase == Phase.WAITING) {
            phase = Phase.INTERMISSION;
        }
        ticksLeft = 0;
        return true;
    }

    /**
     * Advance by one tick and return the events that fired during it, in order. Call once per server tick on the server
     * thread. The first tick after {@link #start()} yields the initial PREPARE_ROUND.
     */
    public List<Event> tick() {
        // Events queued since the last tick come first, keeping their order ahead of this tick's
        // own events.
        List<Event> out = new ArrayList<>(pending);
        pending.clear();
        switch (phase) {
            case WAITING -> {
                // Emit a waiting check once per second.
                ticksLeft--;
                if (ticksLeft <= 0) {
                    ticksLeft = TICKS_PER_SECOND;
                    out.add(new Event(EventType.WAITING_CHECK, completedRounds + 1, 0));
                }
            }
            case COUNTDOWN -> {
                ticksLeft--;
                // The final second has no COUNTDOWN_SECOND of 0; reaching zero fires ROUND_STARTED
                // in its place.
                if (ticksLeft <= 0) {
                    phase = Phase.ACTIVE;
                    roundTicks = 0;
                    // At least 1, so an interval of 0 or less drops once every tick instead of
                    // never.
                    itemTicksLeft = Math.max(1, timings.itemIntervalTicks());
                    out.add(new Event(EventType.ROUND_STARTED, currentRound, 0));
                    // Drop items as the round starts, then every item interval after that.
                    out.add(new Event(EventType.ITEM_DROP, currentRound, 0));
                } else if (ticksLeft % TICKS_PER_SECOND == 0) {
                    out.add(new Event(EventType.COUNTDOWN_SECOND, currentRound, ticksLeft / TICKS_PER_SECOND));
                }
            }
            case ACTIVE -> {
                roundTicks++;
                itemTicksLeft--;
                if (itemTicksLeft <= 0) {
                    itemTicksLeft = Math.max(1, timings.itemIntervalTicks());
                    out.add(new Event(EventType.ITEM_DROP, currentRound, 0));
                }
            }
            case INTERMISSION -> {
                ticksLeft--;
                if (ticksLeft <= 0) {
                    // enterCountdown queues its events in pending; they are moved into this tick's
                    // result so they are not a tick late.
                    enterCountdown();
                    out.addAll(pending);
                    pending.clear();
                } else if (ticksLeft % TICKS_PER_SECOND == 0) {
                    out.add(new Event(EventType.INTERMISSION_SECOND, currentRound, ticksLeft / TICKS_PER_SECOND));
                }
            }
            case IDLE -> {
            }
        }
        return out;
    }

    private void enterCountdown() {
        phase = Phase.COUNTDOWN;
        currentRound = completedRounds + 1;
        // At least one second of countdown.
        ticksLeft = Math.max(TICKS_PER_SECOND, timings.countdownTicks());
        pending.add(new Event(EventType.PREPARE_ROUND, currentRound, 0));
        pending.add(new Event(EventType.COUNTDOWN_SECOND, currentRound, secondsLeft()));
    }
}
