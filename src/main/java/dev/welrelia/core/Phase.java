package dev.welrelia.core;

/**
 * The stages of a round timeline, in order. {@link #WAITING} holds the timeline between rounds until players are
 * present, and {@link #INTERMISSION} is the pause that follows a decided round.
 */
public enum Phase {
    /**
     * Default before start() and after stop(); tick() does nothing in this phase.
     */
    IDLE,
    WAITING,
    COUNTDOWN,
    ACTIVE,
    INTERMISSION;

    /** Whether a timeline is running at all (anything past {@link #IDLE}). */
    public boolean isRunning() {
        return this != IDLE;
    }
}
