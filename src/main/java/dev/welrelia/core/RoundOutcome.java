package dev.welrelia.core;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

/**
 * Result of evaluating how many players survive. No survivors is a draw, exactly one survivor wins, and more than one
 * keeps the round going. {@link #PRACTICE_OVER} ends a practice round once nobody is left, without naming anyone.
 */
public record RoundOutcome(Kind kind, Optional<UUID> winner) {
    public enum Kind {
        ONGOING,
        WIN,
        DRAW,
        PRACTICE_OVER
    }

    public static final RoundOutcome ONGOING = new RoundOutcome(Kind.ONGOING, Optional.empty());
    public static final RoundOutcome DRAW = new RoundOutcome(Kind.DRAW, Optional.empty());
    public static final RoundOutcome PRACTICE_OVER = new RoundOutcome(Kind.PRACTICE_OVER, Optional.empty());

    /**
     * Practice has no winner whatever the outcome; only whether anyone is left decides the round.
     */
    public static RoundOutcome evaluatePractice(Collection<UUID> alive) {
        return alive.isEmpty() ? PRACTICE_OVER : ONGOING;
    }

    public static RoundOutcome win(UUID winner) {
        return new RoundOutcome(Kind.WIN, Optional.of(winner));
    }

    /**
     * Whether the round is decided.
     */
    public boolean isDecided() {
        return kind != Kind.ONGOING;
    }

    public static RoundOutcome evaluate(Collection<UUID> alive) {
        // Size decides: 0 is a draw, 1 names that player, 2 or more keeps going; the winner is
        // whatever the iterator yields first.
        return switch (alive.size()) {
            case 0 -> DRAW;
            case 1 -> win(alive.iterator().next());
            default -> ONGOING;
        };
    }
}
