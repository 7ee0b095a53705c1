// Stand-in of the game's ServerClockManager for this project.
package net.minecraft.world.clock;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

/** Keeps each registered clock's total ticks and paused flag; unpaused clocks advance one tick per server tick. */
public final class ServerClockManager {
    private static final class State {
        long ticks;
        boolean paused;
    }

    private final Registry<WorldClock> clocks;
    private final Map<WorldClock, State> states = new IdentityHashMap<>();

    public ServerClockManager(Registry<WorldClock> clocks) {
        this.clocks = clocks;
    }

    private State state(Holder<WorldClock> clock) {
        return states.computeIfAbsent(clock.value(), c -> new State());
    }

    public void setTotalTicks(Holder<WorldClock> clock, long ticks) {
        state(clock).ticks = ticks;
    }

    public void setPaused(Holder<WorldClock> clock, boolean paused) {
        state(clock).paused = paused;
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        return state(clock).ticks;
    }

    public boolean isPaused(Holder<WorldClock> clock) {
        return state(clock).paused;
    }

    /** Advances every unpaused clock by one tick. */
    public void tick() {
        clocks.listElements().forEach(ref -> {
            State s = state(ref);
            if (!s.paused) s.ticks++;
        });
    }
}
