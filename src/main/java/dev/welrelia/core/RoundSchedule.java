package dev.welrelia.core;

/**
 * Whole-match scheduling rules, kept free of Minecraft.
 */
public final class RoundSchedule {
    private RoundSchedule() {
    }

    /**
     * True on every {@code everyNth} item drop, marking that drop as guaranteed.
     * {@code everyNth} of 0 (or less) disables the guarantee.
     */
    public static boolean isGuaranteedDrop(int dropNumber, int everyNth) {
        // Drop numbers start at 1: with everyNth 3, drops 3, 6 and 9 are guaranteed and drop 0
        // never is.
        return everyNth > 0 && dropNumber > 0 && dropNumber % everyNth == 0;
    }

    /**
     * True when {@code round} is a bonus round under {@code frequency} (every {@code frequency}th round). A frequency of
     * 0 or less disables bonus rounds; rounds are 1-based, so round 0 is never one.
     */
    public static boolean isBonusRound(int round, int frequency) {
        return frequency > 0 && round > 0 && round % frequency == 0;
    }
}
