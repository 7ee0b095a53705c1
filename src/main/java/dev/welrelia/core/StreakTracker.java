package dev.welrelia.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Win-streak rules, free of Minecraft. A player's streak is their unbroken run of round wins: it climbs with each win,
 * is wiped in any round another roster member wins, optionally wiped on a draw, and is dropped via {@link #forget}.
 *
 * Rounds are recorded at most once: each round number can only ever update the streaks once, and rounds not above the
 * last recorded one are ignored.
 */
public final class StreakTracker {
    public record WinResult(int streak, boolean rewardEarned) {
    }

    private final Map<UUID, Integer> streaks = new HashMap<>();
    private final Map<UUID, Integer> wins = new HashMap<>();
    /**
     * Rounds start at 1, so round 0 or below is never recorded.
     */
    private int lastRecordedRound = 0;

    /**
     * Record {@code winner} as the round winner. Every other roster member breaks their streak; the winner's streak is returned.
     *
     * @return null when this round was already recorded, otherwise the streak detail for the announcement
     */
    public WinResult recordWin(int round, UUID winner, Collection<UUID> roster, int winsRequired, boolean repeatRewards) {
        if (!claimRound(round)) {
            return null;
        }
        // Only roster members lose a streak; players outside the roster keep theirs.
        for (UUID id : roster) {
            if (!id.equals(winner)) {
                streaks.remove(id);
            }
        }
        int streak = streaks.merge(winner, 1, Integer::sum);
        wins.merge(winner, 1, Integer::sum);
        // With winsRequired 3, repeat rewards fire at 3, 6, 9; otherwise only at exactly 3. Zero
        // or less never rewards.
        boolean earned = winsRequired > 0 && (repeatRewards ? streak % winsRequired == 0 : streak == winsRequired);
        return new WinResult(streak, earned);
    }

    /**
     * Record a draw. Optionally breaks every roster member's streak.
     *
     * @return whether this draw had not been recorded before
     */
    public boolean recordDraw(int round, Collection<UUID> roster, boolean resetStreaks) {
        if (!claimRound(round)) {
            return false;
        }
        if (resetStreaks) {
            roster.forEach(streaks::remove);
        }
        return true;
    }

    /**
     * Rounds only move forward: a draw and a win reported for the same round update once, and late
     * rounds are dropped.
     */
    private boolean claimRound(int round) {
        if (round <= lastRecordedRound) {
            return false;
        }
        lastRecordedRound = round;
        return true;
    }

    /**
     * Drop a departing player's streak and win count.
     */
    public void forget(UUID player) {
        streaks.remove(player);
        wins.remove(player);
    }

    public int streak(UUID player) {
        return streaks.getOrDefault(player, 0);
    }

    public int wins(UUID player) {
        return wins.getOrDefault(player, 0);
    }
}
